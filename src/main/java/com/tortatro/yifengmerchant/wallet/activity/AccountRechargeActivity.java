/*
 * Lets a merchant enter a recharge amount and pick one of two payment options, Alipay or bank
 * card. Each option is a checkbox inside a tappable row. The checkbox listeners keep the two
 * choices mutually exclusive, and the row click handlers only turn their own option on. The
 * confirm button rejects an empty amount, runs the payment-way check and then opens the recharge
 * detail screen without passing any extras.
 */
package com.tortatro.yifengmerchant.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.BaseActivity;

/**
 * 充值页面
 */
public class AccountRechargeActivity extends BaseActivity {
	private EditText inputNum;
	private RelativeLayout alipayLayout;
	private RelativeLayout bankPayLayout;
	private CheckBox alipaySelect;
	private CheckBox bankPaySelect;
	private Button sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消windows自带的标题头部
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features must be requested before content is set, so the title request above has
		// to stay ahead of this call.
		setContentView(R.layout.activity_account_recharge);
		initView();
	}

	private void initView() {
		inputNum = (EditText) findViewById(R.id.input_num);
		alipayLayout = (RelativeLayout) findViewById(R.id.alipay_layout);
		bankPayLayout = (RelativeLayout) findViewById(R.id.bank_pay_layout);
		alipaySelect = (CheckBox) findViewById(R.id.alipay_select);
		bankPaySelect = (CheckBox) findViewById(R.id.bank_pay_select);
		bankPayLayout = (RelativeLayout) findViewById(R.id.bank_pay_layout);
		sure = (Button) findViewById(R.id.sure);
		
		// Each listener sets the other box to the opposite state, and setChecked only fires a
		// listener on a real change, so the cascade stops after one hop. For example, unchecking
		// Alipay checks the bank box, whose listener then sets Alipay to false; Alipay is already
		// false, so nothing more fires.
		alipaySelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked == true){
					bankPaySelect.setChecked(false);
				} else {
					bankPaySelect.setChecked(true);
				}
			}
		});
		
		bankPaySelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked == true){
					alipaySelect.setChecked(false);
				}else{
					alipaySelect.setChecked(true);
				}
			}
		});
		
		alipayLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 如果此时的checkbox不是选中的状态,点击事件会切换
				if (!alipaySelect.isChecked()) {
					setAlipayChecked();
				}
			}
		});
		
		bankPayLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!bankPaySelect.isChecked()) {
					setBankCardChecked();
				}
			}
		});
		
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only emptiness is checked here, after trimming; the text is not parsed or handed
				// to the next screen.
				String num = inputNum.getText().toString().trim();
				if(TextUtils.isEmpty(num)){
					Toast.makeText(AccountRechargeActivity.this, "请输入充值金额", Toast.LENGTH_SHORT).show();
				}else{
					checkPayWay();
					
					Intent intent = new Intent(AccountRechargeActivity.this, AccountRechargeDetailActivity.class);
					startActivity(intent);
				}
			}
		}); 
	}
	
	/**
	 * 点击支付宝充值方式的入口设置
	 */
	public void setAlipayChecked(){
		alipaySelect.setChecked(true);
		if (bankPaySelect.isChecked()) {
			bankPaySelect.setChecked(false);
		}
	}
	
	public void setBankCardChecked(){
		alipaySelect.setChecked(false);
		if (!bankPaySelect.isChecked()) {
			bankPaySelect.setChecked(true);
		} 
	}
	
	/**
	 * 进行充值方式的校验
	 */
	protected void checkPayWay() {
		// Given the paired listeners, both boxes can be unchecked only in their starting layout
		// state, before either box has changed.
		if (!alipaySelect.isChecked() && !bankPaySelect.isChecked()) {
			Toast.makeText(AccountRechargeActivity.this, "请选择充值方式", Toast.LENGTH_SHORT).show();
			return;
		}
	}
}
