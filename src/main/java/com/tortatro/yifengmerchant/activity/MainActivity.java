/*
 * Drives the merchant home screen. On creation it builds the dashboard and loads the merchant
 * profile through MerchantInfoHelper. It also fetches the main category list and registers for
 * chat events and for a local inituser broadcast that reloads the profile. Each resume refetches
 * the request and notice counts that feed the two badge views. Network results arrive through
 * NetOverListener callbacks that write straight into the views found in initView, so initView must
 * run before any request starts. Chat events are relayed as a new_message_comming broadcast, and
 * the back key needs two presses within two seconds to finish.
 */
package com.tortatro.yifengmerchant.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.BaseApplication;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.helper.MerchantInfoHelper;
import com.tortatro.yifengmerchant.base.MyNet;
import com.tortatro.yifengmerchant.base.NetOverListener;
import com.tortatro.yifengmerchant.entity.InformationEntity;
import com.tortatro.yifengmerchant.entity.TheMaincCategoryEntity;
import com.tortatro.yifengmerchant.im.activity.ChatRoomActivity;
import com.tortatro.yifengmerchant.im.helper.DemoHelper;
import com.tortatro.yifengmerchant.model.MerchantInfo;
import com.tortatro.yifengmerchant.net.GetNetting;
import com.tortatro.yifengmerchant.parser.InformationParser;
import com.tortatro.yifengmerchant.parser.TheMaincCategoryParser;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.PrefUtil;
import com.tortatro.yifengmerchant.view.AdsDialog;
import com.tortatro.yifengmerchant.view.PaintView;

import java.util.List;

public class MainActivity extends BaseActivity implements EMEventListener {

	/**
	 * Used both as the log tag and as the Umeng page name in onResume and onPause.
	 */
	private static final String TAG = MainActivity.class.getSimpleName();

	// 返回关闭
	private static boolean isExit = false;

	/**
	 * The first view is the new-request badge and the second is the notice badge; each is hidden
	 * when its count is not positive.
	 */
	private PaintView mainUserPaintview, mainInfromPaintview;

	private TextView main_categtory_textview;

	private View windowHeader;

	private LinearLayout myselfInfoView;
	private LinearLayout userRequestsView;
	private LinearLayout platformMsgView;
	private LinearLayout materialView;
	private LinearLayout certScopeView;
	private View aboutView;

	private ImageView requestIconView;
	private TextView requestTextView;
	private ImageView noticeIconView;
	private ImageView merchantPhotoView;
	private TextView merchantName;
	private TextView merchantCertStatus;
	private ImageView checkmarkView;
	private ProgressBar progressBar;

	/**
	 * When "Y", the next successful profile load calls registerPush. onCreate sets it to "Y" and
	 * the inituser broadcast overwrites it from its extra; a missing extra leaves null, which does
	 * not equal "Y".
	 */
	private String needRefreshRegPush = "N";

	private String needRefreshBadge = "N";

	/**
	 * Any message it receives clears isExit; exit posts the only such message, 2000 ms after the
	 * first back press.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_main);

		initView();

		// Set before the first profile load so that this load also registers push.
		needRefreshRegPush = "Y";
		renderProfile(true);

		// This local receiver reloads the profile when the user is (re)initialised; it is
		// unregistered in onDestroy.
		LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(mUpdateUIReceiver,
				new IntentFilter("com.tortatro.yifengmerchant.inituser"));

		// The category text is filled in later by TheMainCategtoryListener, which needs the text
		// view that initView has already found.
		theCategtory();

		// 新消息 events while this screen lives, also while the chat room opened from it is in front
		EMChatManager.getInstance().registerEventListener(this);
	}

	@Override
	protected void onDestroy() {
		// Undoes both registrations made in onCreate.
		EMChatManager.getInstance().unregisterEventListener(this);
		LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(mUpdateUIReceiver);
		super.onDestroy();
	}

	private void initView() {

		windowHeader = findViewById(R.id.window_header);

		myselfInfoView = (LinearLayout) findViewById(R.id.myself_info_field);
		userRequestsView = (LinearLayout) findViewById(R.id.user_requests_field);
		platformMsgView = (LinearLayout) findViewById(R.id.plat_messages_field);
		materialView = (LinearLayout) findViewById(R.id.material_management_field);
		certScopeView = (LinearLayout) findViewById(R.id.certScope);
		aboutView = findViewById(R.id.about_field);

		checkmarkView = (ImageView) findViewById(R.id.checkmark);
		merchantPhotoView = (ImageView) findViewById(R.id.merchant_photo);
		merchantName = (TextView) findViewById(R.id.merchant_name);
		merchantCertStatus = (TextView) findViewById(R.id.merchant_cert_status);
		progressBar = (ProgressBar) findViewById(R.id.loading);

		// One listener serves all five fields and dispatches on the view id.
		MyOnClickLietener myonclick = new MyOnClickLietener();
		myselfInfoView.setOnClickListener(myonclick);
		userRequestsView.setOnClickListener(myonclick);
		platformMsgView.setOnClickListener(myonclick);
		materialView.setOnClickListener(myonclick);
		aboutView.setOnClickListener(myonclick);

		requestIconView = (ImageView) findViewById(R.id.request_icon);
		requestTextView = (TextView) findViewById(R.id.request_text);
		noticeIconView = (ImageView) findViewById(R.id.notice_icon);

		mainUserPaintview = (PaintView) this.findViewById(R.id.main_user_paintview);
		mainInfromPaintview = (PaintView) this.findViewById(R.id.main_infrom_paintview);

		main_categtory_textview = (TextView) this.findViewById(R.id.main_categtory_textview);

	}

	/**
	 * Builds a GET URL with merchantId, a fixed platform tag and the app version; GetNetting
	 * parses the reply with TheMaincCategoryParser and passes it to TheMainCategtoryListener.
	 */
	public void theCategtory() {

		StringBuffer url = new StringBuffer("http://api.merchant.example/material/merchant/getMaterialTypeConfigs");
		url.append("?merchantId=");
		url.append(AuthUtil.getUserId(MainActivity.this));
		url.append("&platform=app_merchant_Android");
		url.append("&version=");
		url.append(String.valueOf(BaseApplication.appVersion));
		AppLog.LOG(TAG, "yyyyyyyyyyyyyyyy, url is " + url.toString());
		MyNet topicNet = new GetNetting(url.toString(), new TheMaincCategoryParser(), new TheMainCategtoryListener());
		topicNet.netOperating();

	}

	public class TheMainCategtoryListener implements NetOverListener<TheMaincCategoryEntity> {

		/**
		 * On error the category text stays as it was.
		 */
		@Override
		public void netError() {
		}

		@Override
		public void netOk(TheMaincCategoryEntity entity) {

			//主营品种
			StringBuffer result = new StringBuffer();

			// getConfigs is only read once the entity is known to be non-null.
			List<TheMaincCategoryEntity.ConfigsEntity> e = entity != null ? entity.getConfigs() : null;
			// A null entity or a null config list also leaves the text untouched.
			if (entity != null && entity.getConfigs() != null) {

				// Each non-empty L3 type is appended with a trailing space, so the types "A", "",
				// "B" give "A B ".
				for(TheMaincCategoryEntity.ConfigsEntity c :e){

					if (!CommonUtil.isEmpty(c.getL3Type())) {
						result
						.append(c.getL3Type()+" ");
					}
				}


				// If no L3 type was non-empty, the label shows 无.
				if (CommonUtil.isEmpty(result.toString()) || result.toString() == null) {

					main_categtory_textview.setText("主营品种：" + "无");
				} else {
					main_categtory_textview.setText("主营品种：" + result.toString());
				}
			}
		}
	}

	/**
	 * Uses the same query parameters as theCategtory but asks for the merchant's stats; onResume
	 * calls it each time, so the badges refresh after returning from another screen.
	 */
	public void getPaintView() {
		StringBuffer url = new StringBuffer("http://api.merchant.example/material/main/getStatsByMerchant");
		url.append("?merchantId=");
		url.append(AuthUtil.getUserId(MainActivity.this));
		url.append("&platform=app_merchant_Android");
		url.append("&version=");
		url.append(String.valueOf(BaseApplication.appVersion));
		MyNet topicNet = new GetNetting(url.toString(), new InformationParser(), new InformationListener());
		topicNet.netOperating();
	}

	// 新需求与新通知的数量角标
	public class InformationListener implements NetOverListener<InformationEntity> {

		@Override
		public void netError() {

		}

		@Override
		public void netOk(InformationEntity entity) {

			// 用户需求
			String result = entity != null ? entity.getNewReqCnt() : null;

			String info_result = entity != null ? entity.getNewNotifCnt() : null;
			// Each count defaults to 0 when its field is null or empty; a filled field is parsed
			// with Integer.parseInt.
			Integer resultInteger = 0;
			Integer info_resultInteger = 0;

			if (!CommonUtil.isEmpty(result)) {
				resultInteger = Integer.parseInt(result);
			}

			if (!CommonUtil.isEmpty(info_result)) {
				info_resultInteger = Integer.parseInt(info_result);
			}

			if (entity != null && entity.getNewReqCnt() != null) {

				// The request badge shows only a positive count: newReqCnt "3" shows 3, while "0"
				// hides it.
				if (resultInteger > 0) {
					mainUserPaintview.setVisibility(View.VISIBLE);

					mainUserPaintview.setText(String.valueOf(resultInteger));
				} else {
					mainUserPaintview.setVisibility(View.GONE);
				}

			} else {
				mainUserPaintview.setVisibility(View.GONE);
			}

			if (entity != null && entity.getNewNotifCnt() != null) {

				// The notice badge shows the notice count minus the request count. For example,
				// newNotifCnt "5" and newReqCnt "2" give 3; a difference of zero or less hides the
				// badge.
				int infoCount = info_resultInteger - resultInteger;
				if (infoCount > 0) {
					mainInfromPaintview.setVisibility(View.VISIBLE);

					mainInfromPaintview.setText(String.valueOf(infoCount));

				} else {

					mainInfromPaintview.setVisibility(View.GONE);
				}

			} else {

				mainInfromPaintview.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Passes init and the progress bar to MerchantInfoHelper and fills the header in the callback.
	 * A null MerchantInfo only shows an error toast and leaves the header as it was.
	 */
	private void renderProfile(boolean init) {

		MerchantInfoHelper helper = new MerchantInfoHelper(this, progressBar);
		helper.loadMerchantInfo(init, new MerchantInfoHelper.MerchantInfoListener() {
			@Override
			public void onMerchantInfo(MerchantInfo merchantInfo) {
				if (merchantInfo == null) {
					Toast.makeText(MainActivity.this, getResources().getString(R.string.error_load_merchant_info),
							Toast.LENGTH_SHORT).show();
				} else {
					String photoUrl = merchantInfo.getMerchant_logo();
					if (!CommonUtil.isEmpty(photoUrl)) {
						// The fixed image query suffix is appended only to a non-empty logo URL;
						// without a logo the placeholder drawable is shown.
						photoUrl = photoUrl + "?imageView2/1/w/120/h/120";

						ImageLoader.getInstance().displayImage(photoUrl, merchantPhotoView,
								ImageLoaderOptions.getInstance().getImageLoaderOptions(), null);
					} else {
						merchantPhotoView.setImageResource(R.drawable.before_loading);
					}

					// The flag is left unchanged here, so every load while it is "Y" calls
					// registerPush.
					if ("Y".equals(needRefreshRegPush)) {
						registerPush(merchantInfo);
					}

					merchantName.setText(CommonUtil.escapeEmptyStr(merchantInfo.getMerchant_name()));

					// Falls back to a fixed welcome text when the escaped name is empty.
					if (CommonUtil.isEmpty(merchantName.getText().toString())) {
						merchantName.setText("欢迎进入示例平台");
					}

					AppLog.LOG("merchant---", merchantInfo.getMerchant_certstatus() + "  *****");

					String certstatus = merchantInfo.getMerchant_certstatus();

					// Status "0" disables the cert tag and hides the checkmark. Statuses "1" and
					// "2" enable the tag and show the checkmark with white text. Any other status
					// leaves these views as an earlier load or the layout set them.
					if (!CommonUtil.isEmpty(certstatus)) {

						if ("0".equals(certstatus)) {
							certScopeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.merchanttag_shape));
							certScopeView.setEnabled(false);
							merchantCertStatus.setText("申请认证");

							merchantCertStatus.setTextColor(getResources().getColor(R.color.secondary_title));
							checkmarkView.setVisibility(View.GONE);
						} else if ("1".equals(certstatus)) {
							certScopeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.merchanttag_shape));
							certScopeView.setEnabled(true);
							merchantCertStatus.setText("认证中");

							merchantCertStatus.setTextColor(getResources().getColor(R.color.white));
							checkmarkView.setVisibility(View.VISIBLE);

						} else if ("2".equals(certstatus)) {
							certScopeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.merchanttag_shape));
							certScopeView.setEnabled(true);
							merchantCertStatus.setText("已认证");

							merchantCertStatus.setTextColor(getResources().getColor(R.color.white));
							checkmarkView.setVisibility(View.VISIBLE);
						}
					}

					// Stored on every successful load, whatever the cert status.
					String cityCode = merchantInfo.getMerchant_citycode();
					AuthUtil.storeCityCode(cityCode);
				}
			}
		});
	}

	/**
	 * 推送注册
	 *
	 * @param merchantInfo
	 */
	private void registerPush(MerchantInfo merchantInfo) {
		AppLog.LOG("TPush", "***********");
		// The XGPush account is "merchant" plus the user id, so id 42 gives merchant42. With no
		// stored id nothing is registered, and both callbacks only log.
		String merchantId = AuthUtil.getUserId(this);

		if (!CommonUtil.isEmpty(merchantId)) {

			merchantId = "merchant" + merchantId;

			AppLog.LOG("TPush", merchantId);
			XGPushManager.registerPush(MainActivity.this, merchantId, new XGIOperateCallback() {
				@Override
				public void onSuccess(Object data, int flag) {
					AppLog.LOG("TPush", "注册成功，设备token为：" + data);
				}

				@Override
				public void onFail(Object data, int errCode, String msg) {
					AppLog.LOG("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
				}
			});
		}
	}

	private void gotoMyselfInfo() {
		Intent intent = new Intent(this, MyselfInfoActivity.class);
		startActivity(intent);
	}

	private void gotoUserRequests() {
		// The user requests field opens ChatRoomActivity.
		Intent intent = new Intent(this, ChatRoomActivity.class);
		startActivity(intent);
	}

	private void gotoPlatformMsg() {
		Intent intent = new Intent(this, NoticeActivity.class);
		startActivity(intent);
	}

	private void gotoMyMaterials() {
	}

	private void gotoAbout() {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	private void showWhatIsNew() {
		// The three-page dialog shows only while the WhatIsNewFlag preference is empty or "0";
		// storing "1" afterwards makes later calls skip it.
		String flag = PrefUtil.getString(this, "WhatIsNewFlag");
		if (CommonUtil.isEmpty(flag) || flag.equals("0")) {
			AdsDialog dialog = new AdsDialog(MainActivity.this, new int[] { R.drawable.yindao_01, R.drawable.yindao_02,
					R.drawable.yindao_03 });
			dialog.show();

			PrefUtil.putString(MainActivity.this, "WhatIsNewFlag", "1");
		}
	}

	private void exit() {
		// The first press sets isExit, shows a toast and schedules the handler reset in 2000 ms; a
		// second press inside that window finishes the activity.
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次返回键退出应用程序", Toast.LENGTH_SHORT).show();
			// 利用handler延迟发送更改状态信息
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes back, so the default finish does not run; other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();

		getPaintView();
		// Umeng page and session tracking, each call paired with its counterpart in onPause.
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// All three handled events send the UI refresh broadcast; only an online new message also
		// raises a notification through DemoHelper's notifier, and other events are ignored.
		switch (event.getEvent()) {
		case EventNewMessage: {
			// 通知栏提示新消息
			EMMessage message = (EMMessage) event.getData();

			DemoHelper.getInstance().getNotifier().onNewMsg(message);
			refreshUIWithMessage();
			break;
		}
		case EventOfflineMessage: {

			refreshUIWithMessage();
			break;
		}
		case EventConversationListChanged: {

			refreshUIWithMessage();
			break;
		}

		default:
			break;
		}
	}

	private void refreshUIWithMessage() {
		// Sent through the context's sendBroadcast, not LocalBroadcastManager, so only receivers
		// registered with a context for this action get it.
		Intent intent = new Intent("new_message_comming");
		sendBroadcast(intent);
	}

	private class MyOnClickLietener implements View.OnClickListener {
		@Override
		public void onClick(View view) {

			int mID = view.getId();
			// Ids without a case are ignored.
			switch (mID) {
			case R.id.user_requests_field:
				gotoUserRequests();
				break;
			case R.id.material_management_field:

				gotoMyMaterials();
				break;
			case R.id.myself_info_field:

				gotoMyselfInfo();
				break;
			case R.id.plat_messages_field:

				gotoPlatformMsg();
				break;
			case R.id.about_field:

				gotoAbout();
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Handles the local inituser broadcast registered in onCreate. It copies both flags from the
	 * extras and reloads the profile with init false, so push registers again only when the sender
	 * passed "Y".
	 */
	private BroadcastReceiver mUpdateUIReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			AppLog.LOG(TAG, "init user broadcast received.");
			needRefreshRegPush = intent.getStringExtra("need_regiterpush");
			needRefreshBadge = intent.getStringExtra("need_loadbadge");

			renderProfile(false);
		}
	};

}
