/*
 * Handles the reply to a request for an SMS code on the login screen and tells LoginActivity,
 * which must be ctx, whether sending worked.
 */
package com.tortatro.yifengmerchant.handler;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.activity.LoginActivity;
import com.tortatro.yifengmerchant.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SendSMSHandler extends SubmitHandler {
    public SendSMSHandler(Context ctx) {
        super(ctx);
        this.ctx = ctx;
    }

    @Override
    protected Boolean isSuccess(String resultStr) {
        try {
            JSONObject obj = new JSONObject(resultStr);
            // getString throws when status is missing, which is caught below and treated as
            // failure, so unparsable text also returns false.
            if (obj.getString("status").equalsIgnoreCase("0")) {
                return true;
            }
        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }
        return false;
    }

    @Override
    protected void afterHandle() {
        LoginActivity ctx = (LoginActivity)this.ctx;

        if (isSuccess) {
            AppLog.LOG("LoginActivity", "sent success");
            ctx.onSMSSentSuccess();
        } else {
            AppLog.LOG("LoginActivity", "sent success");
            // On failure the toast appears only when there is message text, whereas the base class
            // always shows it.
            if (!CommonUtil.isEmpty(toastMsg)) {
                Toast.makeText(this.ctx, toastMsg, toastMsgLen).show();
            }
            ctx.onSMSSentFail();
        }
    }
}
