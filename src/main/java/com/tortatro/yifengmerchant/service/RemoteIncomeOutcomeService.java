/*
 * Loads a page of a merchant's income and outcome transaction records. getList requires merId in
 * params and optionally takes a type. It posts the paging values, merId and type, then has its
 * BaseServiceListener subclass turn the result string into a list with
 * JsonParser.getInOutComeRecList. That list goes to the listener together with the requested page
 * number.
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

public class RemoteIncomeOutcomeService extends BaseRemoteService {
    private Context context;

    public RemoteIncomeOutcomeService(Context context) {
        this.context = context;
    }

    @Override
    public void getById(String id, Map<String, Object> params, BaseObjectListener listener) {
        // not implemented
    }

    @Override
    public void getList(Map<String, Object> params, final int pageNo, final int pageSize, final BaseListListener listener) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Both start null and stay null when params is null, which makes the merId check throw;
        // type is optional.
        String merId = null, type = null;
        if (params != null) {
            merId = (String) params.get("merId");
            type = (String) params.get("type");
        }
        // Validation happens before anything is sent, so a missing merId never reaches the server.
        if (merId == null) {
            throw new IllegalArgumentException("merId not specified.");
        }

        // Paging values come straight from the caller, e.g. pageNo 0 and pageSize 20 post
        // pageSize=20 and pageNum=0.
        nameValuePairs.add(new BasicNameValuePair("pageSize", "" + pageSize));
        nameValuePairs.add(new BasicNameValuePair("pageNum", "" + pageNo));
        nameValuePairs.add(new BasicNameValuePair("merId", merId));
        // type is added even when null, so the request always carries these four pairs.
        nameValuePairs.add(new BasicNameValuePair("type", type));
        String url = "https://api.merchant-backend.example/wallet/merchant/getTransRecordList";
        AppLog.LOG("RemoteIncomeOutcomeService", "get all incustdoy list, url is " + url);
        AppLog.LOG("RemoteIncomeOutcomeService", "get all incustdoy list, parameter is " + nameValuePairs.toString());
        sendPost(url, nameValuePairs, new BaseServiceListener(context, listener) {
            @Override
            public void onResult(String result) {
                // The listener receives whatever this parser returns, tagged with the captured
                // pageNo.
                List inOutComeRecList = JsonParser.getInOutComeRecList(result);

                if (listener != null) {
                    listener.onList(inOutComeRecList, pageNo);
                }
            }
        });
    }

}
