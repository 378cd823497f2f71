/*
 * Lists the bank cards handed over in the launching intent and offers a way to call customer
 * service. initview reads a parcelable list under "list" from the extras, which MyWalletActivity
 * supplies, and binds it to the list view only when it is present. The back icon and the service
 * label share one onClick.
 */
package com.tortatro.yifengmerchant.wallet.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.wallet.adapter.MyBankCardListAdapter;
import com.tortatro.yifengmerchant.wallet.model.BankCardInfo;

import java.util.ArrayList;

public class MyBankCardActivity extends Activity implements View.OnClickListener{
	
	private static final String TAG = MyBankCardActivity.class.getSimpleName() ;
	private ImageView mBack;
	private ListView mListview;
	private TextView  mServiceTV;
	private ArrayList<BankCardInfo> list;
	private MyBankCardListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_bank_card);
		initview();
	}
	
	private void initview() {
		Bundle  bundle = new Bundle();
		// getExtras() must be non-null, so this screen expects to be started with extras; a
		// missing "list" key just leaves the list view without an adapter.
		list = getIntent().getExtras().getParcelableArrayList("list");
		AppLog.LOG(TAG,"this is my bank card is list "+(list == null ? 0 : list.size()));
		mBack = (ImageView)findViewById(R.id.band_cark_back);
		mServiceTV = (TextView)findViewById(R.id.service);
		mListview = (ListView)findViewById(R.id.bank_card_listview);
		mBack.setOnClickListener(this);
		mServiceTV.setOnClickListener(this);
		if (list != null) {
			adapter  = new MyBankCardListAdapter(this, list);
			mListview.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		// Back returns to the previous screen; the service label opens the confirmation dialog
		// below.
		switch (v.getId()) {
		case R.id.band_cark_back:
			onBackPressed();
			break;
		case R.id.service:
			contactService();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 联系客服
	 */
	private void contactService () {
		// The dialog shows the service number. The positive button opens the dialer with that
		// number filled in rather than placing the call, and the negative button only dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		 builder.setTitle(R.string.contact_service);  
		 builder.setMessage("400-000-0000");  
		 builder.setPositiveButton("确定",  new DialogInterface.OnClickListener() {  
		     public void onClick(DialogInterface dialog, int whichButton) {
			AppLog.LOG(TAG,"this is my bank card is"+"400-000-0000");
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
			startActivity(intent);
		   }
		 });  
		 builder.setNegativeButton("取消",  new DialogInterface.OnClickListener() {  
		     public void onClick(DialogInterface dialog, int whichButton) {
			   }
		 });  
		 //显示
		 AlertDialog alert = builder.create();
		 alert.show();	

	}
}
