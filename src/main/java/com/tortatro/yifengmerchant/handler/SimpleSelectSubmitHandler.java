/*
 * Shows the outcome toast of a selection submission and, on success, calls onSuccess on the
 * hosting SimpleSelectPopoverActivity, which ctx must be.
 */
package com.tortatro.yifengmerchant.handler;

import android.content.Context;
import android.widget.Toast;

import com.tortatro.yifengmerchant.activity.SimpleSelectPopoverActivity;

public class SimpleSelectSubmitHandler extends SubmitHandler {

    public SimpleSelectSubmitHandler(Context ctx) {
        super(ctx);
        this.ctx = ctx;
    }

    @Override
    protected void afterHandle() {
        Toast.makeText(ctx, toastMsg, toastMsgLen).show();
        if (isSuccess) {
             ((SimpleSelectPopoverActivity) ctx).onSuccess();
        }
    }
}
