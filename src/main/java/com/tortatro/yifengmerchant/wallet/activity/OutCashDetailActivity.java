/*
 * Reads the card name, tail number and amount from the intent's string extras "card_name",
 * "card_tailnum" and "cashout_num" into the layout, and finishes when the header back view is
 * tapped.
 */
package com.tortatro.yifengmerchant.wallet.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.BaseActivity;

/**
 * 提现详情: the withdrawal just applied for, with the card it goes to and the amount.
 */
public class OutCashDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since window features can't be requested once content is
		// added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_out_cash_detail);

		((TextView) findViewById(R.id.bank_name)).setText(getIntent().getStringExtra("card_name"));
		((TextView) findViewById(R.id.bank_tailnum)).setText("尾号" + getIntent().getStringExtra("card_tailnum") + "储蓄卡");
		((TextView) findViewById(R.id.out_cash_num)).setText("￥" + getIntent().getStringExtra("cashout_num"));

		// Tapping back only finishes this screen; no result is set.
		findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
