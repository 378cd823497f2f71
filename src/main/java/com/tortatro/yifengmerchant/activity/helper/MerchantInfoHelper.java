/*
 * Fetches the signed-in merchant's profile by user id, stores the parsed merchant and its name,
 * certification status and unread order count through AuthUtil, and then passes it to a listener.
 * initMerchantInfo shows the optional progress bar and posts the request on the thread pool.
 * GetHandler takes the reply, delivers the merchant or null, and hides the bar again.
 */
package com.tortatro.yifengmerchant.activity.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.model.MerchantInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class MerchantInfoHelper {
    private static final String TAG = "MerchantInfoHelper";
    private Context context;
    private ProgressBar progressBar;


    /**
     * The progress bar may be null; each use of it checks first.
     */
    public MerchantInfoHelper(Context paramActivity, ProgressBar paramProgressBar) {
        context = paramActivity;
        progressBar = paramProgressBar;
    }

    /**
     * The flag is not used; every call sends a fresh request.
     */
    public void loadMerchantInfo(boolean paramBoolean, MerchantInfoHelper.MerchantInfoListener paramMerchantInfoListener) {
        initMerchantInfo(paramMerchantInfoListener);
    }

    private void initMerchantInfo(MerchantInfoHelper.MerchantInfoListener listener) {
        String userId = AuthUtil.getUserId(this.context);
        List localList = new ArrayList();
        localList.add(new BasicNameValuePair("id", userId));
        AppLog.LOG(TAG, "get merchant info, url is " + "https://api.merchant-portal.example/material/merchant/getMerchantById" + localList.toString());
        // GetHandler binds to the calling thread's looper, so the listener is called back on that
        // thread, which is the main thread when the call comes from an activity.
        MerchantInfoHelper.GetHandler getHandler = new MerchantInfoHelper.GetHandler(listener);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        ThreadPoolUtils.execute(new HttpPostThread(getHandler, "https://api.merchant-portal.example/material/merchant/getMerchantById", localList, 0));

    }

    private class GetHandler extends Handler {
        private MerchantInfoHelper.MerchantInfoListener listener;

        GetHandler(MerchantInfoHelper.MerchantInfoListener listener) {
            this.listener = listener;
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null result here, or a null parse below, reaches the listener as
            // onMerchantInfo(null).
            String result = CommonUtil.getResponseData(context, msg);
            if (result != null) {
                MerchantInfo merchantInfo = JsonParser.parseMerchant(result);
                if (merchantInfo != null) {
                    // The values are stored before the listener runs, so the listener can already
                    // read them through AuthUtil.
                    AuthUtil.cacheMerchantInfo(context, merchantInfo);
                    AuthUtil.storeUserName(context, merchantInfo.getMerchant_name());
                    AuthUtil.storeCertStatus(context, merchantInfo.getMerchant_certstatus());
                    AuthUtil.storeUnreadOrderNum(context,merchantInfo.getUnReadOrders());
                    if (listener != null){
                        listener.onMerchantInfo(merchantInfo);
                    }
                } else {
                    if (listener != null){
                        listener.onMerchantInfo(null);
                    }
                }
            } else {
                if (listener != null){
                    listener.onMerchantInfo(null);
                }

            }
            // The bar is hidden after the listener call in every branch.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Callers subclass this; merchantInfo is null when the request or the parse failed.
     */
    public static abstract class MerchantInfoListener {
        public abstract void onMerchantInfo(MerchantInfo merchantInfo);
    }
}
