/*
 * Asks how to go on with a request. One button dials the customer, one dismisses and lets the
 * DetailsActivity show its add-product button, and any other button only dismisses. It needs a
 * DetailsActivity rather than any Context so it can call showAddProductBtn. The number comes from
 * setPhoneNumber and is read in onStart.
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
import com.tortatro.yifengmerchant.activity.DetailsActivity;

/**
 * Asked before offering again on a request: call the customer first, or, once in contact, go on to
 * add materials on the request's detail screen.
 */
public class ReserveAgainDialog extends Dialog implements View.OnClickListener {

    private DetailsActivity mActivity;
    private String mPhoneNumber;

    public ReserveAgainDialog(DetailsActivity activity, int theme) {
        super(activity, theme);
        mActivity = activity;
    }

    /**
     * Call before show(); onStart reads the number each time the dialog appears.
     */
    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reserve_again);
        findViewById(R.id.connect).setOnClickListener(this);
        findViewById(R.id.alread_contact).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        // onStart runs on every show, unlike onCreate, so a number changed between shows is
        // displayed.
        super.onStart();
        ((TextView) findViewById(R.id.contact_text)).setText(mPhoneNumber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.connect:
                // ACTION_DIAL only opens the dialer with the number filled in; the dialog stays
                // open.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhoneNumber));
                mActivity.startActivity(intent);
                break;
            case R.id.alread_contact:
                // Dismissed before the activity updates its buttons.
                dismiss();
                mActivity.showAddProductBtn();
                break;
            // Covers dialog_cancel, the only other view given this listener.
            default:
                dismiss();
                break;
        }
    }
}
