/*
 * Shows a caller's message with confirm and cancel buttons. Confirm opens the dialer on the fixed
 * service number, and either button dismisses.
 */
package com.tortatro.yifengmerchant.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tortatro.yifengmerchant.R;

/**
 * Shows a message with the choice to call the customer service line or to close.
 */
public class UICallDialog extends Dialog implements View.OnClickListener {

    private String mMessage;

    public UICallDialog(Context context, int theme, String message) {
        super(context, theme);
        mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialog);
        ((TextView) findViewById(R.id.dialog_content)).setText(mMessage);
        findViewById(R.id.dialog_confirm).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_confirm) {
            // Only opens the dialer with the fixed number; the user still places the call there.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
            getContext().startActivity(intent);
        }
        dismiss();
    }
}
