package com.tortatro.yifengmerchant.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.model.NoticeOverview;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;
import com.tortatro.yifengmerchant.view.BadgeView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NoticeActivity extends BaseActivity {

	private static final String TAG = NoticeActivity.class.getSimpleName();
	private ProgressBar mLoadingView;
	private TextView mLatestOffer, mLatestActivity, mLatestPlatform;
	private TextView mLatestOfferTime, mLatestActivityTime, mLatestPlatformTime;
	private TextView mOfferNameTV, mActivityNameTV, mPlatformNameTV;
	private View mOfferRow, mActivityRow, mPlatformRow;
	private ImageView mOfferLogo, mActivityLogo, mPlatformLogo;
	private BadgeView mOfferBadgeView, mActivityBadgeView, mPlatformBadgeView;
	private ImageView mBack;
	
	private List<NoticeOverview> noticeOverviews;
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.tortatro.yifengmerchant.refresh.notice")) {
				initData();
			}

		}
	};

	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.tortatro.yifengmerchant.refresh.notice");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	Handler handForGetNotices = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = CommonUtil.getResponseData(NoticeActivity.this, msg);			

			mLoadingView.setVisibility(View.GONE);
			AppLog.LOG(TAG, "result = " + result);
			if (result != null && JsonParser.isSuccess(result)) {
				noticeOverviews = JsonParser.parseNoticeOverview(result);
				updateView();
			} else {
				// 获取通知列表失败
				Toast.makeText(
						NoticeActivity.this,
						NoticeActivity.this.getResources().getString(
								R.string.get_notices_failed), Toast.LENGTH_SHORT)
						.show();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_notice);
		initView();
		initData();
		registerBoradcastReceiver();
	}
	
	private void initView() {
		mBack = (ImageView) findViewById(R.id.header_back);
		mLoadingView = (ProgressBar) this.findViewById(R.id.loading);
		
		mOfferRow = this.findViewById(R.id.offer_row);
		mActivityRow = this.findViewById(R.id.activity_row);
		mPlatformRow = this.findViewById(R.id.platform_row);
		
		mLatestOffer = (TextView) this.findViewById(R.id.latest_offer);
		mLatestActivity = (TextView) this.findViewById(R.id.latest_activity);
		mLatestPlatform = (TextView) this.findViewById(R.id.latest_platform);
	
		mLatestOfferTime = (TextView) this.findViewById(R.id.latest_offer_time);
		mLatestActivityTime = (TextView) this.findViewById(R.id.latest_activity_time);
		mLatestPlatformTime = (TextView) this.findViewById(R.id.latest_platform_time);
		
		mOfferLogo = (ImageView) this.findViewById(R.id.offer_logo);
		mActivityLogo = (ImageView) this.findViewById(R.id.activity_logo);
		mPlatformLogo = (ImageView) this.findViewById(R.id.platform_logo);
		
		mOfferNameTV  = (TextView) this.findViewById(R.id.offer_name);
		mActivityNameTV  = (TextView) this.findViewById(R.id.activity_name);
		mPlatformNameTV  = (TextView) this.findViewById(R.id.platform_name);
		
		mOfferBadgeView = new BadgeView(this);
		mOfferBadgeView.setTargetView(mOfferLogo);
		mActivityBadgeView = new BadgeView(this);
		mActivityBadgeView.setTargetView(mActivityLogo);
		mPlatformBadgeView = new BadgeView(this);
		mPlatformBadgeView.setTargetView(mPlatformLogo);
		
		MyOnClickLietener lietener = new MyOnClickLietener();
		
		mBack.setOnClickListener(lietener);
		mOfferRow.setOnClickListener(lietener);
		mActivityRow.setOnClickListener(lietener);
		mPlatformRow.setOnClickListener(lietener);

	}
	
	private void updateView(){
		if(noticeOverviews!=null){
			for(int i=0;i<noticeOverviews.size();i++){
				NoticeOverview no = noticeOverviews.get(i);
				if(no.getCategory() == 1){
					mOfferBadgeView.setBadgeCount(Integer.parseInt(no.getUnread()));
					if(no.getLatestNotif()!=null){
						mLatestOffer.setText(no.getLatestNotif().getDeco_Notif_Subject());
						mLatestOfferTime.setText(no.getLatestNotif().getDeco_Notif_CrtTime());
					}
					mOfferNameTV.setText(no.getCategoryName());
				}
				else if(no.getCategory() ==2){
					mActivityBadgeView.setBadgeCount(Integer.parseInt(no.getUnread()));
					if(no.getLatestNotif()!=null){
						mLatestActivity.setText(no.getLatestNotif().getDeco_Notif_Subject());
						mLatestActivityTime.setText(no.getLatestNotif().getDeco_Notif_CrtTime());
					}
					mActivityNameTV.setText(no.getCategoryName());
				}
				else if(no.getCategory()==3){
					mPlatformBadgeView.setBadgeCount(Integer.parseInt(no.getUnread()));
					if(no.getLatestNotif()!=null){
						mLatestPlatform.setText(no.getLatestNotif().getDeco_Notif_Subject());
						mLatestPlatformTime.setText(no.getLatestNotif().getDeco_Notif_CrtTime());
					}
					mPlatformNameTV.setText(no.getCategoryName());
				}
			}
		}
	}

	private void initData(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("acctId",AuthUtil.getUserId(this)));
		params.add(new BasicNameValuePair("appName","merchant"));
		ThreadPoolUtils.execute(new HttpPostThread(handForGetNotices,"https://api.example/notif/cgi/get_latest_notif",params,0));
	}
	
	private class MyOnClickLietener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.header_back:
				intent = new Intent(NoticeActivity.this, FrameActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
			case R.id.offer_row:
				intent = new Intent(NoticeActivity.this, MyNoticesActivity.class);
				intent.putExtra("category", String.valueOf((int)1));
				startActivity(intent);
				break;
			case R.id.activity_row:
				intent = new Intent(NoticeActivity.this, MyNoticesActivity.class);
				intent.putExtra("category", String.valueOf((int)2));
				startActivity(intent);
				break;
			case R.id.platform_row:
				intent = new Intent(NoticeActivity.this, MyNoticesActivity.class);
				intent.putExtra("category", String.valueOf((int)3));
				startActivity(intent);
				break;	
			default:
				break;
			}
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(NoticeActivity.this, FrameActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
}
