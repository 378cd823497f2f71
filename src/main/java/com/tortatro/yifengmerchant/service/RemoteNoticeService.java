/*
 * Serves notices to the merchant app. getList posts a paged notice query, parses the result with
 * JsonParser.parseNotices, and hands the list to the listener. getById posts a single id to the
 * material detail endpoint and returns a MaterialInfo through an object listener. Both calls go
 * through sendPost with a BaseServiceListener subclass that wraps the caller's listener.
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

public class RemoteNoticeService extends BaseRemoteService {
    private Context context;

    public RemoteNoticeService(Context context) {
        this.context = context;
    }

    @Override
    public void getById(String id, Map<String, Object> params, final BaseObjectListener listener) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The single id is the only form field; the response is parsed as a full MaterialInfo, not
        // as a notice.
        nameValuePairs.add(new BasicNameValuePair("id", id));
        String url = "https://api.merchant-backend.example/material/main/getMaterialById";
        sendPost(url, nameValuePairs, new BaseServiceListener(context, listener) {
            @Override
            public void onResult(String result) {

                // Passed through to the object listener exactly as the parser produced it.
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
        String acctId = null, category = null;
        if (params != null) {
            // category is optional and stays null unless params supplies it.
            acctId = (String) params.get("acctId");
            category = (String) params.get("category");
        }
        // acctId is required; without it the method throws before building the request.
        if(acctId == null) {
            throw new IllegalArgumentException("acctId not specified.");
        }
        nameValuePairs.add(new BasicNameValuePair("pageSize", "" + pageSize));
        // The server page number is one higher than pageNo: pageNo 0 is sent as pageNum=1 and
        // pageNo 2 as pageNum=3. The listener still receives the unadjusted pageNo.
        nameValuePairs.add(new BasicNameValuePair("pageNum", "" + (pageNo + 1)));
        nameValuePairs.add(new BasicNameValuePair("acctId", acctId));
        // category is sent even when null. appName is fixed to "merchant" for every notice
        // request.
        nameValuePairs.add(new BasicNameValuePair("category", category));
        nameValuePairs.add(new BasicNameValuePair("appName", "merchant"));
        String url = "https://api.merchant-backend.example/notif/cgi/get_notif_list";
        AppLog.LOG("TAG", "get all notice list, parameter is " + nameValuePairs.toString());
        sendPost(url, nameValuePairs, new BaseServiceListener(context, listener) {
            @Override
            public void onResult(String result) {
                // The raw result string is logged before parsing.
                AppLog.LOG("MyNoticesActivity", result);
                List noticeList = JsonParser.parseNotices(result);
                AppLog.LOG("MyNoticesActivity", noticeList.toString());
                if (listener != null) {
                    // The listener gets the parsed notices with the original pageNo.
                    listener.onList(noticeList, pageNo);
                }
            }
        });
    }

}
