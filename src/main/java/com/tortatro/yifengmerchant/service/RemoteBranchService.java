/*
 * Requests the branch list from the backend and delivers the list built by
 * JsonParser.parseBranches to a list listener. getList posts no form fields. The caller's pageNo
 * does not affect the request and only travels back with the result so the listener can place it.
 */
package com.tortatro.yifengmerchant.service;

import android.content.Context;

import com.tortatro.yifengmerchant.service.base.BaseListListener;
import com.tortatro.yifengmerchant.service.base.BaseObjectListener;
import com.tortatro.yifengmerchant.service.base.BaseRemoteService;
import com.tortatro.yifengmerchant.service.base.BaseServiceListener;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class RemoteBranchService extends BaseRemoteService {
    private Context context;

    public RemoteBranchService(Context context) {
        this.context = context;
    }

    @Override
    public void getById(String id, Map<String, Object> params, BaseObjectListener listener) {
        // not implemented
    }

    @Override
    public void getList(Map<String, Object> params, final int pageNo, final int pageSize, final BaseListListener listener) {

        // An empty pair list, so sendPost posts with no form fields.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        String url = "https://api.merchant-backend.example/home_page/get3kjBranches";
        sendPost(url, nameValuePairs, new BaseServiceListener(context, listener) {
            @Override
            public void onResult(String result) {
                // The parser's output is forwarded as-is, whatever it returns.
                List branchList = JsonParser.parseBranches(result);
                if (listener != null) {
                    // pageNo is declared final so this anonymous callback can echo it back.
                    listener.onList(branchList, pageNo);
                }
            }
        });
    }

}
