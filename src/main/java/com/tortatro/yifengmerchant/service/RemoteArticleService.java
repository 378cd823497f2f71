/*
 * Fetches a merchant's article list from the backend and hands it to a list listener. getList
 * takes merchantId from params and turns it and the page number into form pairs. It posts them
 * with sendPost, passing a BaseServiceListener subclass. That subclass parses the string it
 * receives with JsonParser.parseArticleList and forwards the list together with the requested page
 * number.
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

public class RemoteArticleService extends BaseRemoteService {
    private static final String TAG = RemoteArticleService.class.getSimpleName();
    /**
     * Set once in the constructor and handed to every BaseServiceListener this service creates.
     */
    private Context context;

    public RemoteArticleService(Context context) {
        this.context = context;
    }

    @Override
    public void getById(String id, Map<String, Object> params, BaseObjectListener listener) {
        // not implemented
    }

    @Override
    public void getList(Map<String, Object> params, final int pageNo, int pageSize, final BaseListListener listener) {
        // merchantId stays null when params is null, so the check below throws. url is filled in
        // only after validation.
        String merchantId = null, url;
        if (params != null) {
            merchantId = (String) params.get("merchantId");
        }
        // Throws before any pair is built or request sent, so omitting merchantId yields an
        // exception rather than a callback.
        if(merchantId == null) {
            throw new IllegalArgumentException("merchantId not specified.");
        }
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // pageNo is sent unchanged, e.g. pageNo 2 posts pageNum=2.
        nameValuePairs.add(new BasicNameValuePair("pageNum", String.valueOf(pageNo)));
        nameValuePairs.add(new BasicNameValuePair("pageSize", "10"));
        nameValuePairs.add(new BasicNameValuePair("acctType", "merchant"));
        nameValuePairs.add(new BasicNameValuePair("acctId", merchantId));
        url = "https://api.merchant-backend.example/blog/article/get_article_list";
        Log.d(TAG, "get article list url ==> " + url);
        Log.d(TAG, "get article list params ==> " + nameValuePairs.toString());
        sendPost(url, nameValuePairs, new BaseServiceListener(context, listener) {
            @Override
            public void onResult(String result) {
                List articleList = JsonParser.parseArticleList(result);
                // The size log copes with a null parse result; that null list is still passed on
                // to the listener.
                Log.d(TAG, "raw article object list size ==> " + (articleList == null ? "null" : articleList.size()));
                if (listener != null) {
                    // pageNo is the captured final argument, so the listener is told which page
                    // this list answers.
                    listener.onList(articleList, pageNo);
                }
            }
        });
    }

}
