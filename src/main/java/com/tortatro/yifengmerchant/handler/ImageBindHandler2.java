/*
 * Reports the result of a logo change by showing the outcome toast that SubmitHandler prepared. On
 * success it asks the hosting BrandActivity to refresh its image.
 */
package com.tortatro.yifengmerchant.handler;

import android.content.Context;
import android.widget.Toast;

import com.tortatro.yifengmerchant.activity.myself.BrandActivity;

public class ImageBindHandler2 extends SubmitHandler {
    public ImageBindHandler2(Context ctx) {
        super(ctx);
        this.ctx = ctx;
    }

    @Override
    protected void afterHandle() {
        Toast.makeText(ctx, toastMsg, toastMsgLen).show();
        // ctx must be a BrandActivity, or this cast fails.
        if (isSuccess) {
            ((BrandActivity)ctx).refreshAvatar();
        }
    }

    @Override
    protected String getFailMsg() {
        return "修改logo失败，请重试";
    }

    @Override
    protected String getSucMsg() {
        return "修改logo成功";
    }
}
