/*
 * Fetches the merchants belonging to a group, optionally narrowed by role and keyword. getList
 * reads those values from params, requires groupId, and posts all three as form pairs. The result
 * string is parsed with JsonParser.parseMemberList and passed to the listener together with the
 * requested page number. The request itself carries no paging fields.
 */
package com.tortatro.yifengmerchant.service;

import android.content.Context;
import android.util.Log;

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

public class RemoteMerchantService extends BaseRemoteService {
    /**
     * Log tag derived from the class name, used by the debug logs in getList.
     */
    private static final String TAG = RemoteMerchantService.class.getSimpleName();
    private Context context;

    public RemoteMerchantService(Context context) {
        this.context = context;
    }

    @Override
    public void getById(String id, Map<String, Object> params, BaseObjectListener listener) {
        // not implemented
    }

    @Override
    public void getList(Map<String, Object> params, final int pageNo, int pageSize, final BaseListListener listener) {
        // url is assigned after validation. groupId, role and keyword all stay null when params is
        // null, and then the groupId check throws.
        String groupId = null, url, role = null, keyword = null;
        if (params != null) {
            groupId = (String) params.get("groupId");
            role = (String) params.get("role");
            keyword = (String) params.get("keyword");
        }
        // Only groupId is required; the method stops here before any request is sent.
        if(groupId == null) {
            throw new IllegalArgumentException("groupId not specified.");
        }
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("groupId", groupId));
        // role and keyword are added even when null, so the request always carries three pairs.
        nameValuePairs.add(new BasicNameValuePair("role", role));
        nameValuePairs.add(new BasicNameValuePair("keyword", keyword));
        url = "https://api.merchant-backend.example/material/im/getGroupMerchants";
        Log.d(TAG, "get article list url ==> " + url);
        Log.d(TAG, "get article list params ==> " + nameValuePairs.toString());
        sendPost(url, nameValuePairs, new BaseServiceListener(context, listener) {
            @Override
            public void onResult(String result) {
                // The parsed list may be null, which the size log below allows for.
                List memberList = JsonParser.parseMemberList(result);
                Log.d(TAG, "raw article object list size ==> " + (memberList == null ? "null" : memberList.size()));
                if (listener != null) {
                    // pageNo is not sent to the server but is echoed back to the listener.
                    listener.onList(memberList, pageNo);
                }
            }
        });
    }

}
