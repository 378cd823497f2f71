/*
 * Reads orders for a merchant. getById fetches one order's detail, identified by id plus a
 * required code from params, and returns a parsed OrderInfo through an object listener. getList
 * fetches a merchant's orders one page at a time, optionally filtered by status, and returns the
 * list parsed by JsonParser.parseOrders. Both build form pairs and post them through sendPost with
 * a BaseServiceListener subclass wrapping the caller's listener.
 */
package com.tortatro.yifengmerchant.service;

import android.content.Context;

import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.model.OrderInfo;
import com.tortatro.yifengmerchant.service.base.BaseListListener;
import com.tortatro.yifengmerchant.service.base.BaseObjectListener;
import com.tortatro.yifengmerchant.service.base.BaseRemoteService;
import com.tortatro.yifengmerchant.service.base.BaseServiceListener;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RemoteOrderService extends BaseRemoteService {
    private Context context;

    public RemoteOrderService(Context context) {
        this.context = context;
    }

    @Override
    public void getById(String id, Map<String, Object> params, final BaseObjectListener listener) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // id is added first, before params is inspected.
        nameValuePairs.add(new BasicNameValuePair("id", id));
        String code = null, setRead;
        // code and setRead are added whenever params is non-null, even if either value is null.
        // With params null neither pair is added and code stays null.
        if (params != null) {
            code = (String) params.get("code");
            setRead = (String) params.get("setRead");
            nameValuePairs.add(new BasicNameValuePair("code", code));
            nameValuePairs.add(new BasicNameValuePair("setRead", setRead));
        }
        // The check follows the pair building, so a missing code throws after the list is filled
        // but before anything is sent.
        if(code == null) {
            throw new IllegalArgumentException("code not specified.");
        }
        String url = "https://api.merchant-backend.example/material/tuan/getOrderDetail";
        AppLog.LOG("RemoteOrderService", "get groupon detail list, url is " + url);
        AppLog.LOG("RemoteOrderService", "get groupon detail list, parameter is " + nameValuePairs.toString());
        sendPost(url, nameValuePairs, new BaseServiceListener(context, listener) {
            @Override
            public void onResult(String result) {
                // The object listener receives whatever the parser returns.
                OrderInfo orderInfo = JsonParser.parseOrder(result);
                if (listener != null) {
                    listener.onObject(orderInfo);
                }
            }
        });
    }

    @Override
    public void getList(Map<String, Object> params, final int pageNo, final int pageSize, final BaseListListener listener) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        String merchantId = null;
        if (params != null) {
            merchantId = (String) params.get("merchantId");
            // status is optional and, when present, goes first in the list. It is converted by
            // string concatenation rather than a cast, so an Integer 3 is sent as "3".
            if (params.get("status") != null)
                nameValuePairs.add(new BasicNameValuePair("status", "" + params.get("status")));
        }
        // merchantId is required; a missing value throws here before sendPost is reached.
        if(merchantId == null) {
            throw new IllegalArgumentException("merchantId not specified.");
        }

        nameValuePairs.add(new BasicNameValuePair("pageSize", "" + pageSize));
        // pageNo is sent unchanged as fromIndex, e.g. pageNo 2 posts fromIndex=2.
        nameValuePairs.add(new BasicNameValuePair("fromIndex", "" + pageNo));
        nameValuePairs.add(new BasicNameValuePair("merchantId", merchantId));
        String url = "https://api.merchant-backend.example/material/tuan/getOrdersByMerchant";
        sendPost(url, nameValuePairs, new BaseServiceListener(context, listener) {
            @Override
            public void onResult(String result) {
                List orderList = JsonParser.parseOrders(result);

                if (listener != null) {
                    // The listener gets the parsed orders with the captured pageNo.
                    listener.onList(orderList, pageNo);
                }
            }
        });
    }

}
