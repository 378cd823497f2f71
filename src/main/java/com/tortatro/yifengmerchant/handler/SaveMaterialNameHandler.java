/*
 * After a save request, shows the outcome toast and, on success, notifies the calling screen
 * chosen by type: "0" for MaterialDetailActivity and "1" for EditPostSaleActivity.
 */
package com.tortatro.yifengmerchant.handler;

import android.content.Context;
import android.widget.Toast;

import com.tortatro.yifengmerchant.activity.EditPostSaleActivity;
import com.tortatro.yifengmerchant.activity.MaterialDetailActivity;

public class SaveMaterialNameHandler extends SubmitHandler {
    protected String type;

    public SaveMaterialNameHandler(Context ctx, String type) {
        super(ctx);
        this.ctx = ctx;
        this.type = type;
    }

    @Override
    protected void afterHandle() {
        Toast.makeText(ctx, toastMsg, toastMsgLen).show();
        if (isSuccess) {
            // ctx must be the activity that type names; any other type value skips the callback,
            // but the toast still shows.
            if(type.equals("0"))
                ((MaterialDetailActivity)ctx).onSuccess();
            else if(type.equals("1"))
                ((EditPostSaleActivity)ctx).onSuccess();
        }
    }
}
