/*
 * Loads a page of a merchant's hosted transaction records. getList requires merId in params, posts
 * it with the caller's page size and page number, and parses the result string with
 * JsonParser.getInCustdoyRecList. The resulting list is handed to the listener along with the page
 * number it was requested for.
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

public class RemoteIncustdoyService extends BaseRemoteService {
    private Context context;

    public RemoteIncustdoyService(Context context) {
        this.context = context;
    }

    @Override
    public void getById(String id, Map<String, Object> params, BaseObjectListener listener) {
        // not implemented
    }

    @Override
    public void getList(Map<String, Object> params, final int pageNo, final int pageSize, final BaseListListener listener) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // merId stays null when params is null, so the check below throws before a request is
        // built.
        String merId = null;
        if (params != null) {
            merId = (String) params.get("merId");
        }
        // A cast failure or missing key surfaces here to the caller, not through the listener.
        if(merId == null) {
            throw new IllegalArgumentException("merId not specified.");
        }

        // pageSize and pageNo are passed unchanged, e.g. pageNo 1 and pageSize 10 post pageSize=10
        // and pageNum=1.
        nameValuePairs.add(new BasicNameValuePair("pageSize", "" + pageSize));
        nameValuePairs.add(new BasicNameValuePair("pageNum", "" + pageNo));
        nameValuePairs.add(new BasicNameValuePair("merId", merId));
        String url = "https://api.merchant-backend.example/wallet/merchant/getHostedTransRecList";
        AppLog.LOG("RemoteIncustdoyService", "get all incustdoy list, url is " + url);
        AppLog.LOG("RemoteIncustdoyService", "get all incustdoy list, parameter is " + nameValuePairs.toString());
        sendPost(url, nameValuePairs, new BaseServiceListener(context, listener) {
            @Override
            public void onResult(String result) {
                // The string passed to onResult is parsed here and forwarded with the captured
                // pageNo.
                List inCustdoyRecList = JsonParser.getInCustdoyRecList(result);

                if (listener != null) {
                    listener.onList(inCustdoyRecList, pageNo);
                }
            }
        });
    }

}
