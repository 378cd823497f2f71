/*
 * Reads materials from the backend in two ways. getById posts a single id and returns one
 * MaterialInfo through an object listener. getList posts a merchant's material query and returns a
 * parsed list through a list listener. Both build form pairs and call sendPost with a
 * BaseServiceListener subclass, whose onResult parses the result string with JsonParser before
 * calling the caller's listener.
 */
package com.tortatro.yifengmerchant.service;

import android.content.Context;

import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.model.MaterialInfo;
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

public class RemoteMaterialService extends BaseRemoteService {
    private Context context;

    public RemoteMaterialService(Context context) {
        this.context = context;
    }

    @Override
    public void getById(String id, Map<String, Object> params, final BaseObjectListener listener) {
        // The id is the only form field of this request.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("id", id));
        String url = "https://api.merchant-backend.example/material/main/getMaterialById";
        sendPost(url, nameValuePairs, new BaseServiceListener(context, listener) {
            @Override
            public void onResult(String result) {

                // Whatever the parser returns, including null, is what the object listener
                // receives.
                MaterialInfo materialInfo = JsonParser.parseFullMaterialInfo(result);
                if (listener != null) {
                    listener.onObject(materialInfo);
                }
            }
        });
    }

    @Override
    public void getList(Map<String, Object> params, final int pageNo, final int pageSize, final BaseListListener listener) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // completeCheck defaults to "1". Any non-null completeCheck entry in params switches it to
        // "0" regardless of value, so params {completeCheck: Boolean.FALSE} still sends "0".
        String merchantId = null, l3TypeId = null, completeCheck = "1";
        if (params != null) {
            merchantId = (String) params.get("merchantId");
            l3TypeId = (String) params.get("l3TypeId");
            if (params.get("completeCheck") != null)
                completeCheck = "0";
            // groupId and published are optional and added only when present, ahead of the
            // required pairs. Each is cast to String, so a non-String value throws
            // ClassCastException.
            if (params.get("groupId") != null)
                nameValuePairs.add(new BasicNameValuePair("groupId", (String) params.get("groupId")));
            if (params.get("published") != null)
                nameValuePairs.add(new BasicNameValuePair("published", (String) params.get("published")));
        }
        // The optional pairs may already be in the list, but nothing is sent when merchantId is
        // missing.
        if(merchantId == null) {
            throw new IllegalArgumentException("merchantId not specified.");
        }

        nameValuePairs.add(new BasicNameValuePair("pageSize", "" + pageSize));
        // This endpoint pages by fromIndex, which receives pageNo unchanged, e.g. pageNo 3 posts
        // fromIndex=3.
        nameValuePairs.add(new BasicNameValuePair("fromIndex", "" + pageNo));
        nameValuePairs.add(new BasicNameValuePair("merchantId", merchantId));
        // l3TypeId is added even when absent from params, so its pair may carry null.
        nameValuePairs.add(new BasicNameValuePair("l3TypeId", l3TypeId));
        nameValuePairs.add(new BasicNameValuePair("completeCheck", completeCheck));
        String url = "https://api.merchant-backend.example/material/main/getMaterialsByMerchantAndGroup";
        AppLog.LOG("RemoteMaterialService", "get all product list, url is " + url);
        AppLog.LOG("RemoteMaterialService", "get all product list, parameter is " + nameValuePairs.toString());
        sendPost(url, nameValuePairs, new BaseServiceListener(context, listener) {
            @Override
            public void onResult(String result) {
                // The listener gets the parsed list and the captured pageNo.
                List productList = JsonParser.parseMaterials(result);

                if (listener != null) {
                    listener.onList(productList, pageNo);
                }
            }
        });
    }

}
