/*
 * Edits the store's discount amount and its free-text offer, prefilled from intent extras. On
 * confirm, it checks the amount and posts the id, discount and text to the merchant update
 * endpoint on a pool thread. handler reads the reply, shows a toast, and on success sends a local
 * "inituser" broadcast and closes.
 */
package com.tortatro.yifengmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StorePreferentialActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String TAG = StorePreferentialActivity.class.getSimpleName();

	private EditText mEdtDeposit, mEdtPreferenteal ;
	private String mPriceNum,mPreContent,mEdtdepText,mEdtpreText;
	private TextView mComplete;
	private TextView pre_discount;
	private ImageView mBack;
    /**
     * Shown in pre_discount; "100" is shown when this extra is empty.
     */
    private String mPreDiscount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_store_preferential);
		Intent intent = getIntent();
		mPreDiscount = intent.getStringExtra("preDiscount");
		mEdtdepText = intent.getStringExtra("edtDepositText");
		mEdtpreText = intent.getStringExtra("edtPreferentealText");
        init();

		
	}

	private void init() {
        pre_discount= (TextView) findViewById(R.id.pre_discount);
		mEdtDeposit = (EditText) findViewById(R.id.edt_deposit);
		// Only the digits 0–9 can be typed into the amount field.
		mEdtDeposit.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        if(!CommonUtil.isEmpty(mPreDiscount)){
            pre_discount.setText(mPreDiscount);
        }else{
            pre_discount.setText("100");
        }
		// A stored "0" is treated like no value, leaving the field empty.
		if(!CommonUtil.isEmpty(mEdtdepText) && !"0".equals(mEdtdepText)){
			mEdtDeposit.setText(mEdtdepText);
			mEdtDeposit.setSelection(mEdtdepText.length());
		}
		mEdtPreferenteal = (EditText) findViewById(R.id.edt_preferential);
		mEdtPreferenteal.setText(mEdtpreText);
		mComplete = (TextView) findViewById(R.id.complete);
		mBack = (ImageView) findViewById(R.id.store_back);
		//设置属性，内容换行
		mEdtPreferenteal.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		mEdtPreferenteal.setSingleLine(false);
		mEdtPreferenteal.setHorizontallyScrolling(false);

		mComplete.setOnClickListener(this);
		mBack.setOnClickListener(this);
		
	}
	/**
	 * Runs on the main thread; a null response from getResponseData is treated as failure, just
	 * like a reply that JsonParser does not mark successful.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String responseData = CommonUtil.getResponseData(StorePreferentialActivity.this, msg);
			if(responseData != null){
				if(JsonParser.isSuccess(responseData)){
					Toast.makeText(StorePreferentialActivity.this, "设置成功！", Toast.LENGTH_SHORT).show();
					// Lets receivers in this app that listen for "inituser" refresh the merchant
					// data before this screen closes.
					LocalBroadcastManager.getInstance(StorePreferentialActivity.this).sendBroadcast(new Intent("com.tortatro.yifengmerchant.inituser"));
					StorePreferentialActivity.this.finish();
				}else{
					Toast.makeText(StorePreferentialActivity.this, "设置失败请重新设置！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(StorePreferentialActivity.this, "设置失败请重新设置！", Toast.LENGTH_SHORT).show();
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complete:
			setStorePre();
			break;
		case R.id.store_back:
            onBackPressed();
			break;
		}

	}

	private void setStorePre() {
		mPriceNum = mEdtDeposit.getText().toString().trim();
		mPreContent = mEdtPreferenteal.getText().toString().trim();

		if(!CommonUtil.isEmpty(mPriceNum)){
			// Amounts below 100 get the same message as an empty field: "99" is rejected and "100"
			// is sent.
			if(Integer.parseInt(mPriceNum)<100){
				Toast.makeText(this, "请输入正确的金额，避免给您造成损失!", Toast.LENGTH_SHORT).show();
			}else{
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				// The id is the stored user id, discount is the entered number and otherDiscount
				// is the offer text, which may be empty.
				nvps.add(new BasicNameValuePair("id", AuthUtil.getUserId(this)));
				nvps.add(new BasicNameValuePair("discount", mPriceNum));
				nvps.add(new BasicNameValuePair("otherDiscount", mPreContent));
				AppLog.LOG(TAG, "this is store pre is nvps"+nvps);
				// Posted off the main thread; the result comes back through handler.
				ThreadPoolUtils.execute(new HttpPostThread(handler, "https://api.merchant-backend.example/material/merchant/updateMerchant", nvps, 0));
			}
		}else{
			Toast.makeText(this, "请输入正确的金额，避免给您造成损失!", Toast.LENGTH_SHORT).show();
		}
	}
	
}
