/*
 * Fetches a merchant's offer materials one page at a time. getList requires merchantId and may
 * narrow the query by groupId and ownerId. It posts those values with the paging values, then
 * parses the result string with JsonParser.parseOfferMaterials and passes the list to the listener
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

public class RemoteOfferMaterialService extends BaseRemoteService {
    private Context context;

    public RemoteOfferMaterialService(Context context) {
        this.context = context;
    }

    @Override
    public void getById(String id, Map<String, Object> params, final BaseObjectListener listener) {
        // not implemented
    }

    @Override
    public void getList(Map<String, Object> params, final int pageNo, final int pageSize, final BaseListListener listener) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // All three stay null when params is null, so the merchantId check throws.
        String merchantId = null, groupId = null, ownerId = null;
        if (params != null) {
            merchantId = (String) params.get("merchantId");
            // groupId and ownerId are read only when params holds a non-null entry; each cast
            // expects a String.
            if (params.get("groupId") != null)
                groupId = (String) params.get("groupId");
            if (params.get("ownerId") != null)
                ownerId = (String) params.get("ownerId");
        }
        // Validation comes before any pair is added, so a rejected call leaves no partial request.
        if(merchantId == null) {
            throw new IllegalArgumentException("merchantId not specified.");
        }

        nameValuePairs.add(new BasicNameValuePair("pageSize", "" + pageSize));
        // This endpoint pages by fromIndex, which receives pageNo unchanged, e.g. pageNo 4 posts
        // fromIndex=4.
        nameValuePairs.add(new BasicNameValuePair("fromIndex", "" + pageNo));
        nameValuePairs.add(new BasicNameValuePair("merchantId", merchantId));
        // Optional filters are left out of the request entirely when absent, rather than sent with
        // a null value.
        if (groupId != null)
            nameValuePairs.add(new BasicNameValuePair("groupId", groupId));
        if (ownerId != null)
            nameValuePairs.add(new BasicNameValuePair("ownerId", ownerId));
        String url = "https://api.merchant-backend.example/material/main/getOfferMaterialsByMerchant";
        AppLog.LOG("MyOfferMaterialsActivity", url);
        AppLog.LOG("MyOfferMaterialsActivity", "get all product list, parameter is " + nameValuePairs.toString());
        sendPost(url, nameValuePairs, new BaseServiceListener(context, listener) {
            @Override
            public void onResult(String result) {
                // The raw result is logged before parsing.
                AppLog.LOG("MyOfferMaterialsActivity", result);
                List offerMaterialList = JsonParser.parseOfferMaterials(result);

                if (listener != null) {
                    // The listener receives the parsed list and the captured pageNo.
                    listener.onList(offerMaterialList, pageNo);
                }
            }
        });
    }

}
