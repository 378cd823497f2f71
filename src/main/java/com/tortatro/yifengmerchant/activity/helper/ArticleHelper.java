/*
 * Keeps one shared helper that opens the article share screen and reports article shares and reads
 * to the server. gotoWxSharingActivity saves the activity, the article and a millisecond timestamp
 * in static fields, then opens WXEntryActivity with a link that carries the user id, article id
 * and that timestamp. The receiver registered in the constructor reads the same static fields when
 * the share-success local broadcast arrives, so it reports the article from the latest
 * gotoWxSharingActivity call. readArticle posts a read record and, on status "0", marks the
 * article read and refreshes the ArticleActivity list.
 */
package com.tortatro.yifengmerchant.activity.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.tortatro.yifengmerchant.BaseApplication;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.ArticleActivity;
import com.tortatro.yifengmerchant.model.ArticleInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微文
 */
public class ArticleHelper {
    private static final String TAG = "ArticleHelper";

    /**
     * Created on the first getInstance call and reused after that, so the constructor, and the
     * receiver registration inside it, run only while this is still null.
     */
    private static ArticleHelper _HELPER;
    /**
     * These three are written by gotoWxSharingActivity and read later by the share-success
     * receiver; each new share overwrites the values from the one before.
     */
    private static Activity activity;
    private static ArticleInfo article;
    /**
     * Milliseconds since the epoch as decimal text; it goes into the shared link's code parameter
     * and into the share report, which ties the report to that link.
     */
    private static String timeMillisStr;


    public static ArticleHelper getInstance() {
        if (_HELPER == null) {
            _HELPER = new ArticleHelper();
        }
        return _HELPER;
    }

    /**
     * The constructor registers the share receiver with the application as its context.
     */
    private ArticleHelper() {
        BroadcastReceiver br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {//微信分享成功的广播回调，上报分享记录
                // The share report is built from the static fields set by the last
                // gotoWxSharingActivity call, plus the channel taken from the broadcast's
                // wx_share_type extra.
                List<NameValuePair> params2 = new ArrayList<>();
                params2.add(new BasicNameValuePair("acctId", AuthUtil.getUserId(activity)));
                params2.add(new BasicNameValuePair("acctType", "merchant"));
                params2.add(new BasicNameValuePair("articleId", article.getBlog_Article_Id()));
                String channel = intent.getStringExtra("wx_share_type");
                params2.add(new BasicNameValuePair("channel", channel));
                params2.add(new BasicNameValuePair("code", timeMillisStr));

                String url = "https://api.merchant-portal.example/blog/article/share_article";
                // The Handler is created on the thread running onReceive, which for a
                // LocalBroadcastManager receiver is the main thread, so handleMessage runs there
                // while the post runs on the pool.
                ThreadPoolUtils.execute(new HttpPostThread(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        String jsonStr = null;
                        // Any status other than 200 leaves jsonStr null; either way the result is
                        // only logged.
                        if (msg.what == 200) {
                            jsonStr = (String) msg.obj;
                        }
                        Log.d(TAG, "ArticleSharing Result: " + jsonStr);
                    }
                }, url, params2, 0));
            }
        };
        // br is held only by the manager, so this registration lasts as long as the application
        // process.
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).registerReceiver(br, new IntentFilter("com.tortatro.yifengmerchant.wxSharingSuccess"));
    }


    public void gotoWxSharingActivity(Activity paramActivity, ArticleInfo paramArticleInfo) {
        activity = paramActivity;
        article = paramArticleInfo;
        // Taken once, before the link is built, so the link's code and the later share report
        // carry the same value.
        timeMillisStr = System.currentTimeMillis() + "";
        String userId = AuthUtil.getUserId(paramActivity);
        //分享的链接：原文地址加上mkid、artid和code参数，mkid为当前用户的ID
        String jumpUrl = paramArticleInfo.getBlog_Article_SourceUrl() + "?mkid=" + userId + "&artid=" + paramArticleInfo.getBlog_Article_Id();
        // Example: user "u1" and article "9" give "<source>?mkid=u1&artid=9&code=<millis>".
        jumpUrl += "&code=" + timeMillisStr;

        Intent intent = new Intent(paramActivity, WXEntryActivity.class);
        intent.putExtra("share_info_type", "article");
        intent.putExtra("article_thumb", paramArticleInfo.getBlog_Article_Thumb());
        intent.putExtra("article_url", jumpUrl);
        intent.putExtra("article_title", paramArticleInfo.getBlog_Article_Title());
        paramActivity.startActivity(intent);
        paramActivity.overridePendingTransition(R.anim.in_from_up,
                R.anim.out_from_down);
    }

    public void readArticle(final Activity activity, final ArticleInfo article) {
        // A read flag of "1" means the read was already recorded, so no request is sent.
        if ("1".equals(article.getBlog_Article_ReadFlag())) {//已经阅读过了
            return;
        }
        List<NameValuePair> params2 = new ArrayList<>();
        params2.add(new BasicNameValuePair("acctId", AuthUtil.getUserId(activity)));
        params2.add(new BasicNameValuePair("acctType", "merchant"));
        params2.add(new BasicNameValuePair("articleId", article.getBlog_Article_Id()));

        String url = "https://api.merchant-portal.example/blog/article/read_article";
        // The Handler binds to the calling thread's looper, so the flag update and the adapter
        // refresh happen on that thread.
        ThreadPoolUtils.execute(new HttpPostThread(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String jsonStr = null;
                if (msg.what == 200) {
                    jsonStr = (String) msg.obj;
                    try {
                        // Only status "0" counts as success. A body that is not JSON throws
                        // JSONException, which is printed, and the flag stays unchanged.
                        if (new JSONObject(jsonStr).optString("status").equalsIgnoreCase("0")) {
                            // The flag is set on the caller's ArticleInfo, so later readArticle
                            // calls for it return early; the adapter refresh redraws its row.
                            article.setBlog_Article_ReadFlag("1");
                            if (activity instanceof ArticleActivity) {
                                ((ArticleActivity) activity).getArticleAdapter().notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Log.d(TAG, "ArticleReading Result: " + jsonStr);
            }
        }, url, params2, 0));
    }
}
