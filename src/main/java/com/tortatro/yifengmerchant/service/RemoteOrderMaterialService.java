/*
 * Loads the materials that make up one order, one page at a time. getList requires orderId in
 * params and posts it with the caller's page size and pageNo, sent as fromIndex. It then parses
 * the result string with JsonParser.parseOrderMaterials and hands the list to the listener along
 * with the requested page number.
 */
package com.tortatro.yifengmerchant.service;

import android.content.Context;

import com.tortatro.yifengmerchant.AppLog;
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

public class RemoteOrderMaterialService extends BaseRemoteService {
    private Context context;

    public RemoteOrderMaterialService(Context context) {
        this.context = context;
    }

    @Override
    public void getById(String id, Map<String, Object> params, final BaseObjectListener listener) {
        // not implemented
    }

    @Override
    public void getList(Map<String, Object> params, final int pageNo, final int pageSize, final BaseListListener listener) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // orderId stays null when params is null, so the check below throws before any request.
        String orderId = null;
        if (params != null) {
            orderId = (String) params.get("orderId");
        }
        // orderId is the only value taken from params; a non-String value fails at the cast above.
        if(orderId == null) {
            throw new IllegalArgumentException("orderId not specified.");
        }

        nameValuePairs.add(new BasicNameValuePair("pageSize", "" + pageSize));
        // pageNo is sent unchanged as fromIndex, e.g. pageNo 0 posts fromIndex=0.
        nameValuePairs.add(new BasicNameValuePair("fromIndex", "" + pageNo));
        nameValuePairs.add(new BasicNameValuePair("orderId", orderId));
        String url = "https://api.merchant-backend.example/material/tuan/getOrderMaterials";
        sendPost(url, nameValuePairs, new BaseServiceListener(context, listener) {
            @Override
            public void onResult(String result) {
                // The raw result string is logged before it is parsed.
                AppLog.LOG("RemoteOrderMaterialService", result);
                List orderMaterialList = JsonParser.parseOrderMaterials(result);

                if (listener != null) {
                    // The parsed list is passed on with the captured pageNo.
                    listener.onList(orderMaterialList, pageNo);
                }
            }
        });
    }

}
