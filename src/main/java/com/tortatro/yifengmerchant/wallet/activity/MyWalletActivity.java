/*
 * Shows the merchant's wallet: three amounts fetched from the server and a five-entry grid of
 * actions. onCreate builds the views and grid, then getWalletData posts the merchant id on a pool
 * thread. The reply comes back to handForWallet, which parses it into walletInfo and fills the
 * amount labels. walletInfo is the state the grid reads later: cash-out, bank cards and FAQ check
 * it and show a hint or do nothing until it has loaded. Back, from the header icon or the key,
 * finishes with a roll-down exit animation.
 */
package com.tortatro.yifengmerchant.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.BaseActivity;
import com.tortatro.yifengmerchant.activity.ShowWebUrlActivity;
import com.tortatro.yifengmerchant.dialog.UICallDialog;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;
import com.tortatro.yifengmerchant.view.CustomGridView;
import com.tortatro.yifengmerchant.wallet.model.BankCardInfo;
import com.tortatro.yifengmerchant.wallet.model.WalletInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的钱包
 *
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener{
	public static String TAG = MyWalletActivity.class.getSimpleName();
	/**
	 * images and walletString are parallel arrays that getData indexes together, and the grid
	 * positions in onItemClick follow this order, so both must keep the same length and order.
	 */
	public static int[] images = {R.drawable.income_out_detail, R.drawable.recharge, R.drawable.out_cash,
		R.drawable.bank_card, R.drawable.question
	};
	public static String[] walletString = {"收支明细", "充值", "提现",
		"银行卡", "常见问题"
	};
	private ImageView headerBack;
	private TextView totalAsset; // 总资产
	private TextView inCustdoyText;
	private TextView availableBalanceText;
	private CustomGridView walletGrid;
	/**
	 * Reused by the grid and bank-card handlers for each screen they launch.
	 */
	private Intent intent = null;
	private LinearLayout inCustdoyLayout;
	private LinearLayout availableBalanceLayout;
    /**
     * Null until a server reply parses; the grid actions treat null as not loaded.
     */
    private WalletInfo walletInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_wallet);
		initView();
		getWalletData();
	}
	/**
	 * get wallet Data
	 */
	private void getWalletData(){
	   List<NameValuePair> nvps = new ArrayList<NameValuePair>();
	   nvps.add(new BasicNameValuePair("merId", AuthUtil.getUserId(this)));
	   AppLog.LOG(TAG,"this is my bank card is nvps" + nvps);
	   // The POST runs on the thread pool, and its result comes back as a Message to
	   // handForWallet.
	   ThreadPoolUtils.execute(new HttpPostThread(handForWallet, "https://api.wallet-host.example/wallet/merchant/getMainData", nvps, 0));
	}
/**
 *  deal with response message 
 */
        Handler handForWallet = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// getResponseData turns the message into body text or null. walletInfo is overwritten
			// even when parsing returns null, which puts the grid actions back into their
			// not-loaded hints, but the amount labels change only for a non-null result.
			String response = CommonUtil.getResponseData(MyWalletActivity.this, msg);
			if (response != null) {
				walletInfo= JsonParser.getWalletInfo(response);
				AppLog.LOG(TAG, String.valueOf(walletInfo));
				if (walletInfo != null) {
					flushData(walletInfo);
				}
			}
		}
	};
	
 /**
  * flush Data for walletActivity
  * @param info
  */
	protected void flushData(WalletInfo info) {
		inCustdoyText.setText(info.getTotalHostedAmt());
		availableBalanceText.setText(info.getTotalBalanceAmt());
		totalAsset.setText(info.getTotalAmt());
	}
	private void initView() {
		headerBack  = (ImageView) findViewById(R.id.header_back);
		totalAsset = (TextView) findViewById(R.id.totle_asset);
		inCustdoyText = (TextView) findViewById(R.id.in_custdoy);
		availableBalanceText = (TextView) findViewById(R.id.available_balance);
		walletGrid = (CustomGridView) findViewById(R.id.wallet_grid);
		inCustdoyLayout = (LinearLayout) findViewById(R.id.inCustdoy_layout);
		availableBalanceLayout = (LinearLayout) findViewById(R.id.availableBalance_laout);
		
		// Each grid cell maps the "title" and "img" keys of the getData maps onto the title text
		// and image views of the item layout.
		SimpleAdapter adapter = new SimpleAdapter(this,getData(),  
                R.layout.my_wallet_grid_item, new String[] {"title","img"},  
                new int[] {R.id.title,R.id.img}); 
		
		walletGrid.setAdapter(adapter);
		inCustdoyLayout.setOnClickListener(this);
		availableBalanceLayout.setOnClickListener(this);
		headerBack.setOnClickListener(this);
		
		walletGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Positions follow walletString: 0 records, 1 recharge, 2 cash-out, 3 bank cards,
				// 4 FAQ.
				switch (pos) {
				case 0:
					intent = new Intent(MyWalletActivity.this, IncomeAndOutDetailActivity.class);
					startActivity(intent);
					break;
				case 1:
					// Recharge only shows a notice that the function is not supported.
					UICallDialog dialog = new UICallDialog(
							MyWalletActivity.this,
							R.style.reserve_dialog,
							getResources().getString(
									R.string.cannot_support_this_function_now));
					dialog.show();
					break;
				case 2:
				    // Cash-out needs at least one bound card; without loaded data or cards it
				    // shows a hint and the break leaves the switch. Otherwise it passes the card
				    // list as a Serializable together with the balance.
				    if (walletInfo == null || walletInfo.getBankCardList() == null || walletInfo.getBankCardList().size() <= 0) {
				    	UICallDialog dialog1 = new UICallDialog(
								MyWalletActivity.this,
								R.style.reserve_dialog,
								getResources().getString(
										R.string.take_cache_from_bank_hint));
						dialog1.show();
						break;
				    }
					intent = new Intent(MyWalletActivity.this, BalanceCashOutActivity.class);
					intent.putExtra("bank_list", (Serializable)walletInfo.getBankCardList());
					intent.putExtra("balanceCash", walletInfo.getTotalBalanceAmt());
					startActivity(intent);
					break;
					
				case 3:
					myBankCardOncliListener();
					break;
				case 4:
					// The FAQ page opens only after walletInfo has loaded with a non-empty URL;
					// otherwise the tap does nothing.
					if(walletInfo != null && !CommonUtil.isEmpty(walletInfo.getFaqUrl())){
					intent =new Intent(MyWalletActivity.this,ShowWebUrlActivity.class);
					intent.putExtra("push_title", "常见问题");
					intent.putExtra("push_title_right", "客服");
					intent.putExtra("push_url", walletInfo.getFaqUrl());
					startActivity(intent);
					}
					break;
				default:
					break;
				}
				
			}
		});
	}
	/**
	 * 打开我的银行卡页面，未绑定银行卡时给出提示
	 */
	private void myBankCardOncliListener() {
		if (walletInfo == null || walletInfo.getBankCardList() == null
				|| walletInfo.getBankCardList().size() <= 0) {
			UICallDialog dialog1 = new UICallDialog(this,
					R.style.reserve_dialog, getResources().getString(R.string.bank_card_binding_hint_info));
			dialog1.show();
		} else {
			intent = new Intent(this, MyBankCardActivity.class);
			// The cast needs getBankCardList to hold an ArrayList of BankCardInfo, which
			// MyBankCardActivity reads back under the same "list" key.
			intent.putParcelableArrayListExtra("list",
					(ArrayList<BankCardInfo>) walletInfo.getBankCardList());
			startActivity(intent);
		}

	}

	@Override
	public void onClick(View v) {
		// The held-amount row opens InCustdoyActivity, and the available-balance row opens the
		// same records screen as grid position 0; other ids do nothing.
		switch (v.getId()) {
		case R.id.header_back:
			finish();
		    overridePendingTransition(0, R.anim.roll_down);
			break;
		case R.id.inCustdoy_layout:
			Intent towait = new Intent(MyWalletActivity.this, InCustdoyActivity.class);
			startActivity(towait);
			break;
		case R.id.availableBalance_laout:
			Intent intent = new Intent(MyWalletActivity.this, IncomeAndOutDetailActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * Builds one map per action, pairing walletString[i] with images[i]; for example, index 2
	 * pairs the cash-out label with R.drawable.out_cash.
	 */
	private List<? extends Map<String, ?>> getData() {  
	    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();  
	    for(int i = 0; i < walletString.length; i++) {  
	        Map<String, Object> map = new HashMap<String, Object>();  
	        map.put("title", walletString[i]);  
	        map.put("img", images[i]);  
	        list.add(map);  
	    }  
	    return list;  
	}  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here so the exit uses the same roll-down animation as the
		// header icon; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, R.anim.roll_down);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	
}
