/*
 * Loads the bill on a pool thread when created, and handForBill fills in the name and amount once
 * the reply arrives. The parsed bill is kept in mPayInfo, which the pay button needs before it
 * does anything. Paying opens the payment screen with the bill id, the coupon ids and the
 * cash-back choice, and this screen waits for the success broadcast to close itself. The receiver
 * is registered in onCreate and unregistered in onDestroy.
 */
package com.tortatro.yifengmerchant.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.model.ProjectBillForPayInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Pays one bill (extra bill_id): shows what the bill is for and its amount, and pays it through
 * YeePay (YiBaoPayBillActivity) with the bill's default coupons and cash-back choice. When the
 * payment page reports success ("any_pay_success") the screen closes with RESULT_OK.
 */
public class PayForMoneyManagerActivity extends BaseActivity {
	/**
	 * The page name reported to analytics in onResume and onPause.
	 */
	private static final String TAG = PayForMoneyManagerActivity.class.getSimpleName();

	private String mBillId;
	private ProjectBillForPayInfo mPayInfo;
	private ProgressBar mLoadingView;
	private TextView mPayName;
	private TextView mPayMoney;

	private BroadcastReceiver mPaySuccessReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// RESULT_OK tells the caller the bill was paid. Any broadcast with this action closes
			// the screen, whatever extras it carries.
			PayForMoneyManagerActivity.this.setResult(RESULT_OK);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_activity_pay_after_audit);
		mBillId = getIntent().getStringExtra("bill_id");

		mLoadingView = (ProgressBar) findViewById(R.id.loading);
		mPayName = (TextView) findViewById(R.id.pay_name);
		mPayMoney = (TextView) findViewById(R.id.pay_money_value);
		findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.pay_atonce).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payByYiBao();
			}
		});

		// Registered before the load starts and kept until onDestroy, so a success from the
		// payment screen is heard while this screen is in the background.
		registerReceiver(mPaySuccessReceiver, new IntentFilter("any_pay_success"));
		loadBill();
	}

	private void loadBill() {
		// Shown for the whole request; handForBill hides it on every outcome.
		mLoadingView.setVisibility(View.VISIBLE);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("billId", mBillId));
		// The bill id and the stored user id are both sent; the reply goes to handForBill.
		params.add(new BasicNameValuePair("userId", AuthUtil.getUserId(this)));
		ThreadPoolUtils.execute(new HttpPostThread(handForBill, "https://api.shop.example/order/paymb/getBillForPay", params, 0));
	}

	Handler handForBill = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Hidden first, so the spinner also goes away when the reply is unusable.
			mLoadingView.setVisibility(View.GONE);
			String data = CommonUtil.getResponseData(PayForMoneyManagerActivity.this, msg);
			// A null from getResponseData ends the handling, with the name and amount left empty.
			if (data == null) {
				return;
			}
			mPayInfo = JsonParser.getProjectBillInfo(data);
			// A reply that does not parse into a bill shows the server's error message. mPayInfo
			// stays null, so the pay button keeps doing nothing.
			if (mPayInfo == null) {
				Toast.makeText(PayForMoneyManagerActivity.this, JsonParser.getErroMsg(data), Toast.LENGTH_SHORT).show();
				return;
			}
			mPayName.setText(mPayInfo.getSubject());
			// The amount follows a ￥ sign as the model gives it: an amount of 12.50 shows as
			// ￥12.50.
			mPayMoney.setText("￥" + mPayInfo.getAmount());
		}
	};

	/**
	 * The coupons go as their ids joined with ","; nothing is paid before the bill has loaded.
	 */
	private void payByYiBao() {
		if (mPayInfo == null) {
			return;
		}
		StringBuilder couponIds = new StringBuilder();
		// A bill with no coupon list sends an empty couponIds string.
		if (mPayInfo.getPayCouponList() != null) {
			for (ProjectBillForPayInfo.PayCoupon coupon : mPayInfo.getPayCouponList()) {
				if (!CommonUtil.isEmpty(coupon.getCouponId())) {
					// A comma goes only between ids, and empty ids are skipped: coupons "a", ""
					// and "b" give "a,b".
					if (couponIds.length() > 0) {
						couponIds.append(",");
					}
					couponIds.append(coupon.getCouponId());
				}
			}
		}
		Intent intent = new Intent(this, YiBaoPayBillActivity.class);
		intent.putExtra("product_billid", mBillId);
		intent.putExtra("couponIds", couponIds.toString());
		// With no cash-back info, the cashbackUse extra is not set at all.
		if (mPayInfo.getCashBackPayInfo() != null) {
			intent.putExtra("cashbackUse", mPayInfo.getCashBackPayInfo().getDefaultUse());
		}
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Unregistered to pair with the registration in onCreate; a receiver still registered when
		// the activity is destroyed would leak it.
		unregisterReceiver(mPaySuccessReceiver);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each onPageStart here pairs with the onPageEnd in onPause under the same name.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
