/*
 * Shows the name and value extras of the launching intent as the header title and the body text; a
 * missing extra leaves its view blank.
 */
package com.tortatro.yifengmerchant.im.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.easemob.easeui.ui.EaseBaseActivity;
import com.tortatro.yifengmerchant.R;

/**
 * One attribute of a merchant in full: its name as the title and its value.
 */
public class MerchantArtributeActivity extends EaseBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.em_activity_merchant_artribute);
		((TextView) findViewById(R.id.header_title)).setText(getIntent().getStringExtra("name"));
		((TextView) findViewById(R.id.content)).setText(getIntent().getStringExtra("value"));
	}
}
