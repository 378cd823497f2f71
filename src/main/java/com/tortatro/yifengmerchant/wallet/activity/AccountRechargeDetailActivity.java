/*
 * Shows the recharge detail layout with the window title bar removed; it reads no intent extras
 * and attaches no listeners.
 */
package com.tortatro.yifengmerchant.wallet.activity;

import android.os.Bundle;
import android.view.Window;

import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.BaseActivity;

/**
 * 充值细节
 */
public class AccountRechargeDetailActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//取消windows自带的标题头部
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account_recharge_detail);
	}

}
