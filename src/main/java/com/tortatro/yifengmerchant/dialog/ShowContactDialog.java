/*
 * Shows one phone number with confirm and cancel buttons. Confirm opens the dialer with the
 * number, and either button dismisses the dialog.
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
 * Shows a contact's phone number and offers to call it.
 */
public class ShowContactDialog extends Dialog implements View.OnClickListener {

    private String mPhone;

    /**
     * @param type the kind of contact; 1 (a phone call) is the only one
     */
    public ShowContactDialog(Context context, String phone, int type, int theme) {
        super(context, theme);
        mPhone = phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_show_contact_num);
        ((TextView) findViewById(R.id.contact_text)).setText(mPhone);
        findViewById(R.id.dialog_confirm).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_confirm) {
            // ACTION_DIAL fills in the dialer without placing the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhone));
            getContext().startActivity(intent);
        }
        // Runs for both buttons, so the dialog closes whether or not the dialer was opened.
        dismiss();
    }
}
