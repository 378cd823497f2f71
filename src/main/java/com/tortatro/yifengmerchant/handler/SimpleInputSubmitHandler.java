/*
 * Shows the outcome toast of a single-field submission and, on success, calls back the screen
 * chosen by type: "0" for SimpleInputPopoverActivity and "1" for EditPostSaleActivity.
 */
package com.tortatro.yifengmerchant.handler;

import android.content.Context;
import android.widget.Toast;

import com.tortatro.yifengmerchant.activity.EditPostSaleActivity;
import com.tortatro.yifengmerchant.activity.SimpleInputPopoverActivity;

public class SimpleInputSubmitHandler extends SubmitHandler {
    protected String type;

    public SimpleInputSubmitHandler(Context ctx, String type) {
        super(ctx);
        this.ctx = ctx;
        this.type = type;
    }

    @Override
    protected void afterHandle() {
        Toast.makeText(ctx, toastMsg, toastMsgLen).show();
        if (isSuccess) {
            // Any other type value leaves the toast as the only effect; ctx must be the activity
            // that type names.
            if (type.equals("0"))
                ((SimpleInputPopoverActivity) ctx).onSuccess();
            else if (type.equals("1")) //editPostSale
                ((EditPostSaleActivity) ctx).onSuccess();
        }
    }
}
