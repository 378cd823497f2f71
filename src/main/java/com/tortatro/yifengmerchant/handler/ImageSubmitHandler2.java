/*
 * Handles the reply to an image upload and, on success, hands the returned image URL to the screen
 * named by from. It shows no toast, and its fail and success messages are empty.
 */
package com.tortatro.yifengmerchant.handler;

import android.content.Context;
import android.util.Log;

import com.tortatro.yifengmerchant.activity.MyselfInfoActivity;
import com.tortatro.yifengmerchant.activity.myself.BrandActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageSubmitHandler2 extends SubmitHandler {
    private String atvarURL; //商户头像地址
    private String from; //消息来源界面

    public ImageSubmitHandler2(Context ctx, String from) {
        super(ctx);
        this.ctx = ctx;
        this.from = from;
    }

    @Override
    protected Boolean isSuccess(String resultStr) {
        try {
            JSONObject obj = new JSONObject(resultStr);
            // This is read before the status check, and optString yields an empty string when
            // imgURL is absent.
            atvarURL = obj.optString("imgURL");
            // optString returns an empty string for a missing status, so a reply without one
            // counts as failure instead of throwing.
            if (obj.optString("status").equalsIgnoreCase("0")) {
                return true;
            }
        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
            return false;
        }
        return false;
    }

    @Override
    protected void afterHandle() {
        if (isSuccess) {
            // from must be exactly "BrandActivity" or "MyselfInfoActivity" and match ctx's real
            // type; any other value does nothing.
            if(from.equals("BrandActivity"))
                ((BrandActivity)ctx).bindNewAvatar(atvarURL);
            else if (from.equals("MyselfInfoActivity"))
                ((MyselfInfoActivity)ctx).bindNewAvatar(atvarURL);
        }
    }

    @Override
    protected String getFailMsg() {
        return "";
    }

    @Override
    protected String getSucMsg() {
        return "";
    }
}
