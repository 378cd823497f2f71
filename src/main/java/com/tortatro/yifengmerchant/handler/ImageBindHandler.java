/*
 * Reports the result of an avatar change by showing the outcome toast that SubmitHandler prepared.
 * On success it asks the hosting MyselfInfoActivity to refresh its avatar.
 */
package com.tortatro.yifengmerchant.handler;

import android.content.Context;
import android.widget.Toast;

import com.tortatro.yifengmerchant.activity.MyselfInfoActivity;

public class ImageBindHandler extends SubmitHandler {
    public ImageBindHandler(Context ctx) {
        super(ctx);
        this.ctx = ctx;
    }

    @Override
    protected void afterHandle() {
        Toast.makeText(ctx, toastMsg, toastMsgLen).show();
        // ctx must be a MyselfInfoActivity, or this cast fails.
        if (isSuccess) {
            ((MyselfInfoActivity)ctx).refreshAvatar();
        }
    }

    @Override
    protected String getFailMsg() {
        return "修改头像失败，请重试";
    }

    @Override
    protected String getSucMsg() {
        return "修改头像成功";
    }
}
