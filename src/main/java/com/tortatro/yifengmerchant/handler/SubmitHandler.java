/*
 * Base handler for server replies. handleMessage reads the message code and payload, decides
 * success through isSuccess, fills toastMsg and isSuccess, then calls afterHandle. Subclasses
 * override isSuccess to parse different replies, afterHandle to react, and the two message getters
 * for their texts.
 */
package com.tortatro.yifengmerchant.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.utils.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitHandler extends Handler {
    protected Context ctx;
    protected String toastMsg = "";
    /**
     * Zero is Toast.LENGTH_SHORT.
     */
    protected int toastMsgLen = 0;
    /**
     * handleMessage writes this before calling afterHandle, which reads it.
     */
    protected Boolean isSuccess = false;

    public SubmitHandler(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Success means the reply JSON has status "0", compared case-insensitively; a missing status
     * or unparsable text is logged and gives false.
     */
    protected Boolean isSuccess(String resultStr) {
        try {
            JSONObject obj = new JSONObject(resultStr);
            if (obj.getString("status").equalsIgnoreCase("0")) {
                return true;
            }
        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }
        return false;
    }

    protected void afterHandle() {
        Toast.makeText(ctx, toastMsg, toastMsgLen).show();
        // The default success reaction closes the screen, so ctx must be an Activity.
        if (isSuccess) {
            ((Activity)ctx).finish();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String resultStr = null;
        this.toastMsg = getFailMsg();
        // Codes 404 and 100 mark request errors; only code 200 carries the reply string in
        // msg.obj.
        if (msg.what == 404) {
            this.toastMsg = ctx.getResources().getString(R.string.url_address_error);
        } else if (msg.what == 100) {
            this.toastMsg = ctx.getResources().getString(R.string.network_error);
        } else if (msg.what == 200) {
            resultStr = (String)msg.obj;
        }

        // For example, what 200 with {"status":"0"} gives the success message and sets isSuccess
        // to true; any non-200 code leaves resultStr null, so the network error text is shown.
        if (resultStr != null) {
            if (isSuccess(resultStr)) {
                this.toastMsg = getSucMsg();
                this.isSuccess = true;
            } else {
                // On failure the toast shows the error text that JsonParser extracts from the
                // reply.
                this.toastMsg = JsonParser.getErrMessage(resultStr);
            }
        } else {
            this.toastMsg = ctx.getResources().getString(R.string.network_error);
        }

        afterHandle();
    }

    protected String getFailMsg() {
        return "信息修改失败，请重试";
    }

    protected String getSucMsg() {
        return "修改信息成功";
    }

}
