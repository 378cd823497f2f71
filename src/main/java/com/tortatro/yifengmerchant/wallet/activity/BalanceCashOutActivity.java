/*
 * Withdraws part of a merchant's wallet balance to a bank card. On creation it binds views and
 * listeners, then posts the merchant id to the main-data endpoint. The reply fills in the
 * available balance and the first bound card. A text watcher limits the amount to two decimals and
 * switches the confirm button between ready and over-limit states against that balance. Confirming
 * posts the amount to the withdraw endpoint; a status ending in "success" opens the withdrawal
 * detail screen and closes this one.
 */
package com.tortatro.yifengmerchant.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.BaseActivity;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;
import com.tortatro.yifengmerchant.wallet.helper.WalletHelper;
import com.tortatro.yifengmerchant.wallet.model.BankCardInfo;
import com.tortatro.yifengmerchant.wallet.model.WalletInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 余额提现
 */
public class BalanceCashOutActivity extends BaseActivity {
	private String TAG = BalanceCashOutActivity.class.getSimpleName();
	private TextView avaiableOutNumText;
	/**
	 * Stays null until the wallet reply arrives, and every comparison treats null as over the
	 * limit, so no withdrawal is sent before the balance loads.
	 */
	private Float avaiableOutNum;
	private Button sure;
	private EditText inputNumEdit;
	private ImageView bankImg;
	private TextView bankName;
	private TextView bankTailNum;
	private WalletInfo walletInfo;
	private List<BankCardInfo> bankCardList;
	private ImageView headerBack;
	/**
	 * First card of the wallet's list, or null while the list is empty or not yet loaded; it is
	 * read again when building the detail screen's extras.
	 */
	BankCardInfo bankInfo;
	private LinearLayout loadingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消windows自带的标题头部
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_balancecash_out);
		initView();
		initEvent();
		
		// 获取钱包相关接口数据
		getWalletData();
	}

	/**
	 * 通过http请求获取钱包相关信息
	 * */
	private void getWalletData() {
		// 发送http请求
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("merId", AuthUtil.getUserId(BalanceCashOutActivity.this)));
		// The request runs on the thread pool, and its result comes back to handForWallet as a
		// Message.
		ThreadPoolUtils.execute(new HttpPostThread(handForWallet,
				"https://api.merchant-wallet.example/wallet/merchant/getMainData", nvps, 0));
	}
	
	/**
	 * Built with the no-argument constructor while the activity is constructed on the main thread,
	 * so messages are handled on the UI thread and may update views.
	 */
	Handler handForWallet = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String responseData = CommonUtil.getResponseData(BalanceCashOutActivity.this, msg);
			if (responseData != null) {
				// A null response skips every update and leaves the balance null. Otherwise the
				// total balance string is parsed as a float, for example "100.50" becomes 100.5.
				walletInfo = JsonParser.getWalletInfo(responseData);
				if (walletInfo != null) {
					// 设置可提现金额数值
					avaiableOutNum = Float.parseFloat(walletInfo
							.getTotalBalanceAmt());
					bankCardList = walletInfo.getBankCardList();
					initData();
				}
			}
		};
	};

	private void initData() {
		// Concatenation prints the Float in Java's format, so a balance of 100 displays as
		// "100.0".
		avaiableOutNumText.setText(""+avaiableOutNum);
		if (bankCardList != null && bankCardList.size() > 0) {
			// 取集合中第一张银行卡的信息
			bankInfo = bankCardList.get(0);
			bankName.setText(bankInfo.getBankName());
			bankTailNum.setText("尾号" + bankInfo.getCardTailNum() + "储蓄卡");
			WalletHelper.BankCardStyle bankCardStyle = WalletHelper.getBankCardStyle(bankInfo.getBankName());
			bankImg.setImageResource(bankCardStyle.getIcon());
		}
	}

	private void initView() {
		headerBack = (ImageView) findViewById(R.id.header_back);
		bankImg = (ImageView) findViewById(R.id.bank_img);
		bankName = (TextView) findViewById(R.id.bank_name);
		bankTailNum = (TextView) findViewById(R.id.bank_tailnum);
		avaiableOutNumText = (TextView) findViewById(R.id.textNum);
		inputNumEdit = (EditText) findViewById(R.id.input_num);
		sure = (Button) findViewById(R.id.sure);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
	}

	private void initEvent() {
		// 在该输入框中,校验输入规则
		inputNumEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面改变了的时候回调的方法
				String contents = s.toString();
				// Example: "12.345" has length 6 with '.' at index 2, so 6-1-2=3 digits follow it,
				// and the text is cut to index 2+3, giving "12.34". The setText call re-enters
				// this watcher, but the shortened text no longer matches, so the edits settle.
				int length = contents.length();

				// 小数点后最多保留两位
				if (contents.contains(".")
						&& length - 1 - contents.toString().indexOf(".") > 2) {
					contents = contents.toString().subSequence(0,
							contents.toString().indexOf(".") + 3).toString();
					inputNumEdit.setText(contents);
					inputNumEdit.setSelection(contents.length());
				}

				// 刚刚开始的时候,如果输入"."直接提供 0."
				if (contents.toString().trim().substring(0).equals(".")) {
					// A lone "." becomes "0.", with the cursor placed after both characters.
					contents = "0" + contents;
					inputNumEdit.setText(contents);
					inputNumEdit.setSelection(2);
				}

				// A leading zero followed by anything other than "." is cut back to "0", so "05"
				// becomes "0", while "0.5" is kept.
				if (contents.toString().startsWith("0")
						&& contents.toString().trim().length() > 1) {
					if (!contents.toString().substring(1, 2).equals(".")) {
						inputNumEdit.setText(contents.subSequence(0, 1));
						inputNumEdit.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override 
			public void afterTextChanged(Editable s) {
				// Before the balance loads, or when the amount exceeds it, the button shows the
				// over-limit text. An equal amount is allowed, for example 100 against 100.0.
				if(s != null && s.length() > 0){
					String amountStr = inputNumEdit.getText().toString();
					Float amount = Float.valueOf(Float.parseFloat(amountStr));
					if(avaiableOutNum == null || amount > avaiableOutNum){
						sure.setText("转出金额超限");
						sure.setBackgroundResource(R.drawable.button3_layer);
					}else{
						sure.setText("确认转出");
						sure.setBackgroundResource(R.drawable.selector_btn_green);
					}
				}
				if(s.length() == 0){
					sure.setText("确认提现");
					sure.setBackgroundResource(R.drawable.button3_layer);
				}
			}
		});

		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String withdrawAmtStr = inputNumEdit.getText().toString().trim();
				// 首先校验金额的大小
				if (TextUtils.isEmpty(withdrawAmtStr)) {
					Toast.makeText(BalanceCashOutActivity.this, "请输入转出金额", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Same rule as the watcher: against a balance of 100.0, an amount of 100.01 is
				// rejected and 100 is accepted.
				Float withdrawAmt = Float.parseFloat(withdrawAmtStr);
				if (avaiableOutNum == null || withdrawAmt > avaiableOutNum) {
					Toast.makeText(BalanceCashOutActivity.this, "转出金额超限", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// 点击确认提现,进行http访问
				loadingLayout.setVisibility(View.VISIBLE);
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("acctId", AuthUtil.getUserId(BalanceCashOutActivity.this)));
				// The trimmed input string is sent exactly as typed, not the parsed float.
				nvps.add(new BasicNameValuePair("amt", withdrawAmtStr));
				AppLog.LOG(TAG, "this is my bank card is nvps" + nvps);
				ThreadPoolUtils.execute(new HttpPostThread(handForCashOut,
						"https://api.merchant-wallet.example/wallet/merchant/withdraw", nvps, 0));
			}
		});

		headerBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.roll_down);
			}
		});
	}
	
	Handler handForCashOut = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// 处理提现请求的结果
			loadingLayout.setVisibility(View.GONE);
			String responseData = CommonUtil.getResponseData(BalanceCashOutActivity.this, msg);
			if(!TextUtils.isEmpty(responseData)){
				String cashOutStatus = JsonParser.parseCashOutStatus(responseData);
				// Any status ending in "success" counts as success; otherwise the status text
				// itself becomes the toast message.
				if(!TextUtils.isEmpty(cashOutStatus) && cashOutStatus.endsWith("success")){
					// 跳转到提现详情页面
					Intent intent = new Intent(BalanceCashOutActivity.this,OutCashDetailActivity.class);
					if (bankInfo != null) {
						intent.putExtra("card_name", bankInfo.getBankName());
						intent.putExtra("card_tailnum", bankInfo.getCardTailNum());
					}
					// The amount is re-read from the field when the reply arrives, so the detail
					// screen shows the field's text at that moment.
					intent.putExtra("cashout_num", inputNumEdit.getText().toString().trim());
					startActivity(intent);
					finish();
				}else{
					// 提示请求失败的信息
					Toast.makeText(BalanceCashOutActivity.this, cashOutStatus, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	// 返回键退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like the header back arrow: it closes with the same roll-down exit
		// animation and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BalanceCashOutActivity.this.finish();
			overridePendingTransition(0, R.anim.roll_down);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
