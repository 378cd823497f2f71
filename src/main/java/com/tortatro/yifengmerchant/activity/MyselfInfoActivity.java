/*
 * Shows the signed-in merchant's profile and lets the merchant edit it, change the logo and
 * request certification. initMerchantInfo first draws any cached MerchantInfo, then always posts a
 * fetch whose reply reaches handleForSelfInfo, which re-caches the merchant and redraws through
 * updateView. Edits go to other activities started for result, and onActivityResult either patches
 * the cache in place or clears it and fetches again. The isCertified flag, set by updateView and
 * by a successful certification request, decides which rows can still be edited. A logo change
 * runs camera or gallery, then crop, then a Base64 upload handled outside this class.
 */
package com.tortatro.yifengmerchant.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.myself.CitySelectionActivity;
import com.tortatro.yifengmerchant.activity.myself.MaterialTypeConfigActivity;
import com.tortatro.yifengmerchant.activity.myself.MyBrandsActivity;
import com.tortatro.yifengmerchant.activity.myself.MyMallsActivity;
import com.tortatro.yifengmerchant.handler.ImageBindHandler;
import com.tortatro.yifengmerchant.handler.ImageSubmitHandler2;
import com.tortatro.yifengmerchant.model.MerchantInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class MyselfInfoActivity extends BaseActivity {
	
	private static final String TAG = "MyselfInfoActivity";
	
	/**
	 * Merchant id from AuthUtil.getUserId; it is used in every update url and request parameter,
	 * so initMerchantInfo must set it before any row is tapped.
	 */
	private String mId;
	
	/**
	 * Logo url exactly as the server returns it; this is the value cached and sent back, while
	 * mheaderUrl below adds a 120x120 resize query used only for display.
	 */
	private String mHeaderUrlOrigin;
	private String mName;
	private String mCity;
	private String mCityCode;
	private String mTel;
	private String mCertStatus;
	private String mDesc;
	/**
	 * Material type count as a string, taken from the fetched merchant or from the MATERIAL_TYPE
	 * result; checkValidUserInfo treats empty or "0" as incomplete.
	 */
	private String mMerchantTypeCount;
	private MerchantInfo mMerchantInfo;
	private int mBrandNum;
	private int mAddressNum;
	
	private PopupWindow pop = null;
	private LinearLayout llPopup;
	/**
	 * The file name is fixed when the activity is first constructed and kept across recreation. takePhoto and the TAKE_PICTURE
	 * result must both use this same file.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
	private Boolean hasCachedData = false;  // in case no data from the cache.
	
	private ImageView mBack;
	private ImageView mHeaderPhotoView;
	private TextView mNameView;
	private TextView mBrandView;
	private TextView mCityView;
	private TextView mTelView;
	private TextView mAddressView;
	private TextView mCertStatusView;
	private TextView mDescView;
	private String mheaderUrl;
	
	private View mMainView;
	private View mNoNetView;
	
	private ProgressBar mLoadingView;
	
	private ProgressDialog mProgressDialog;

	private RelativeLayout mLogoRowView;
	private RelativeLayout mNameRowView;
	private RelativeLayout mBrandRowView;
	private RelativeLayout mCityRowView;
	private RelativeLayout mAddressRowView;

	private RelativeLayout mTelRowView;
	private RelativeLayout mDescRowView;
	private RelativeLayout mMaterialTypeRowView;

	/**
	 * Request codes for startActivityForResult; each value selects one case in onActivityResult,
	 * so they must stay distinct.
	 */
	private static final int TAKE_PICTURE = 1;
	private static final int PICTURE_CLIPPED = 2;
	private static final int SELECT_PICTURE = 3;
	private static final int NAME = 4;
	private static final int BRAND = 5;
	private static final int MATERIAL_TYPE = 6;
	private static final int CITY = 7;
	private static final int ADDRESS = 8;
	private static final int TEL = 9;
	private static final int DESC = 10;

	private String[] items = new String[] { "退出登录", "取消"};

	/**
	 * True when the cert status is "1" or "2", or after a certification request succeeds; it
	 * blocks edits to the name, logo, city and tel rows and is passed to the brand, mall and
	 * material type screens.
	 */
	private boolean isCertified = false;

	// this broadCastReceiver should only receive the notification after performing some operations
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.tortatro.yifengmerchant.refresh.merchant")) {
				AuthUtil.clearMerchantInfoFromCache(MyselfInfoActivity.this);
				initMerchantInfo();
			}
		}
	};

	/**
	 * Registered in onCreate and removed in onDestroy; the two calls must stay paired or
	 * unregisterReceiver throws.
	 */
	private void registerBoradcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.tortatro.yifengmerchant.refresh.merchant");
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	/**
	 * Receives the reply to the certification request posted by replyMerchantCert; the progress
	 * dialog shown there is dismissed here on every reply, including a null result.
	 */
	Handler handForCert = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = CommonUtil.getResponseData(MyselfInfoActivity.this, msg);
			AppLog.LOG(TAG, "delete item by typeid, the result is " + result);

			hideProgressDialog();

			// A null result dismisses the dialog and changes nothing else, so the row stays
			// tappable for another try.
			if (result != null) {
				if (JsonParser.isSuccess(result)) {
					isCertified = true;
					Toast.makeText(MyselfInfoActivity.this, getResources().getString(R.string.reply_cert_success), Toast.LENGTH_SHORT).show();
					mCertStatusView.setText("认证中");
					mCertStatusView.setTextColor(getResources().getColor(R.color.orange));
					// Same inituser broadcast as refreshAvatar, with both flags set to "N".
					Intent intent = new Intent("com.tortatro.yifengmerchant.inituser");
					intent.putExtra("need_regiterpush", "N");
					intent.putExtra("need_loadbadge", "N");
					LocalBroadcastManager.getInstance(MyselfInfoActivity.this).sendBroadcast(intent);
				} else {
					Toast.makeText(MyselfInfoActivity.this, getResources().getString(R.string.reply_cert_failed), Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Receives the getMerchantById reply; msg.what 200 carries the JSON body in msg.obj, 404 and
	 * 100 show a toast and leave result null.
	 */
	@SuppressLint("HandlerLeak") 
	Handler handleForSelfInfo = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = null;
			if (msg.what == 404) {
				Toast.makeText(MyselfInfoActivity.this, getResources().getString(R.string.url_address_error), Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {
				Toast.makeText(MyselfInfoActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200){
				result = (String) msg.obj;
			}

			// With no usable result, the no-network view replaces the main view only when nothing
			// was drawn from cache; otherwise the cached values stay on screen.
			if (result != null) {
				mMerchantInfo = JsonParser.parseMerchant(result);
				if (mMerchantInfo != null) {
					// needRefreshTag reads the cache, so it must run before cacheMerchantInfo
					// below; afterwards it would compare the new merchant with itself and always
					// return false.
					if (needRefreshTag(mMerchantInfo)) {
						Intent intent = new Intent("com.tortatro.yifengmerchant.inituser");
						intent.putExtra("need_regiterpush", "Y");
						LocalBroadcastManager.getInstance(MyselfInfoActivity.this).sendBroadcast(intent);
					}
					AuthUtil.cacheMerchantInfo(MyselfInfoActivity.this, mMerchantInfo);
					AuthUtil.storeUserName(MyselfInfoActivity.this, mMerchantInfo.getMerchant_name());
					AppLog.LOG(TAG, "get new merchant info... and cached");
					updateView(mMerchantInfo, true);
					// When cached data was drawn, the main view is already visible and the loading
					// spinner was never shown, so only the no-cache path has to swap views here.
					if (!hasCachedData) {
						mMainView.setVisibility(View.VISIBLE);
						mNoNetView.setVisibility(View.GONE);
					}
					mMerchantTypeCount = mMerchantInfo.getMaterialTypeCount();
				}
			} else {
				if (!hasCachedData) {
					mNoNetView.setVisibility(View.VISIBLE);
					mMainView.setVisibility(View.GONE);
				}
			}
			if (!hasCachedData) {
				mLoadingView.setVisibility(View.GONE);
			}
		}

		// Returns true with no cached merchant, when the screen started without cached data, or
		// when the cert status differs; e.g. cached "0" and fetched "1" give true, which sends an
		// inituser broadcast with need_regiterpush "Y".
		private Boolean needRefreshTag(MerchantInfo mMerchantInfo) {
			MerchantInfo oldMerchantInfo = AuthUtil.getMerchantInfoFromCache(MyselfInfoActivity.this);
			if (oldMerchantInfo == null || !hasCachedData) {
				return true;
			}
			if (CommonUtil.escapeEmptyStr(oldMerchantInfo.getMerchant_certstatus()).equals(CommonUtil.escapeEmptyStr(mMerchantInfo.getMerchant_certstatus()))) {
				return false;
			} else {
				return true;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The photo path saved in onSaveInstanceState replaces the new one made at construction,
		// so a camera result that arrives after the activity is recreated still finds its file.
		if (savedInstanceState != null && savedInstanceState.getString("temp_file") != null) {
			tempFile = new File(savedInstanceState.getString("temp_file"));
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myself_info);
		initView();
		initMerchantInfo();
		registerBoradcastReceiver();
	}

	/**
	 * Looks up every view and attaches one shared click listener to the editable rows and the cert
	 * status label; it must run before initMerchantInfo, which writes into these views.
	 */
	private void initView() {
		MyOnclickListener mListener = new MyOnclickListener();
		mLoadingView = (ProgressBar) findViewById(R.id.loading);
		mLogoRowView = (RelativeLayout) findViewById(R.id.logo_row);
		mLogoRowView.setOnClickListener(mListener);
		mNameRowView = (RelativeLayout) findViewById(R.id.name_row);
		mNameRowView.setOnClickListener(mListener);
		mBrandRowView = (RelativeLayout) findViewById(R.id.brand_row);
		mBrandRowView.setOnClickListener(mListener);
		mMaterialTypeRowView = (RelativeLayout) findViewById(R.id.material_type_row);
		mMaterialTypeRowView.setOnClickListener(mListener);
		mCityRowView = (RelativeLayout) findViewById(R.id.city_row);
		mCityRowView.setOnClickListener(mListener);
		mAddressRowView = (RelativeLayout) findViewById(R.id.address_row);
		mAddressRowView.setOnClickListener(mListener);
		mTelRowView = (RelativeLayout) findViewById(R.id.tel_row);
		mTelRowView.setOnClickListener(mListener);
		mDescRowView = (RelativeLayout) findViewById(R.id.desc_row);
		mDescRowView.setOnClickListener(mListener);

		mHeaderPhotoView = (ImageView) findViewById(R.id.merchant_logo);
		mNameView = (TextView) findViewById(R.id.merchant_name);
		mBrandView = (TextView) findViewById(R.id.merchant_brand);
		mCityView = (TextView) findViewById(R.id.merchant_city);
		mAddressView = (TextView) findViewById(R.id.merchant_addresses);
		mTelView = (TextView) findViewById(R.id.merchant_tel);
		
		mDescView = (TextView) findViewById(R.id.merchant_desc);
		
		TextView phoneView = (TextView) findViewById(R.id.merchant_phone);
		phoneView.setText(AuthUtil.getUserPhone(this));
		mCertStatusView = (TextView) findViewById(R.id.merchant_cert_status);
		mCertStatusView.setOnClickListener(mListener);
		
		mBack = (ImageView) findViewById(R.id.header_back);
		mBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyselfInfoActivity.this.finish();
			}
		});
		
		mMainView = findViewById(R.id.main_view);
		mNoNetView = findViewById(R.id.no_network_content);
		
		// The popup is built once here and reused by every showPhotoMenu call.
		initCameraPopWin();
	}

	private void reminderUser() {
		Toast.makeText(MyselfInfoActivity.this, "对不起，认证中或已认证，不能修改", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Routes row taps by view id; rows guarded by isCertified only show a toast once the merchant
	 * is certified or under review.
	 */
	private class MyOnclickListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.name_row:
				if (isCertified) {
					reminderUser();
				} else {
					// The url ends with an empty name parameter and goes to the popover with the
					// current value; the new text comes back as the "result" extra read in
					// onActivityResult.
					String update_url = "https://api.shop.example/material/merchant/updateMerchant?id=" + mId + "&name=";
					Intent intent = new Intent(MyselfInfoActivity.this, SimpleInputPopoverActivity.class);
					intent.putExtra("input_text", mName);
					intent.putExtra("upd_url", update_url);
					intent.putExtra("hint", "请输入您的商家名称");
					intent.putExtra("title", "商家名");
					intent.putExtra("input_type", InputType.TYPE_CLASS_TEXT);
					startActivityForResult(intent, NAME);
				}
				break;
			case R.id.logo_row:
				if (isCertified) {
					reminderUser();
				} else {
					showPhotoMenu();
				}
				break;
			case R.id.brand_row:
				Intent brandIntent = new Intent(MyselfInfoActivity.this, MyBrandsActivity.class);
				brandIntent.putExtra("is_certified", isCertified);
				startActivity(brandIntent);
				break;
			case R.id.material_type_row:
				gotoProductCategory();
				break;
			case R.id.city_row:
				if (isCertified) {
					reminderUser();
				} else {
					gotoCitySelectionActivity();
				}
				break;
			case R.id.address_row:
				gotoMerchantAddressActivity();
				break;
			case R.id.tel_row:
				if (isCertified) {
					reminderUser();
				} else {
					String update_url = "https://api.shop.example/material/merchant/updateMerchant?id=" + mId + "&tel=";
					Intent intent = new Intent(MyselfInfoActivity.this, SimpleInputPopoverActivity.class);
					intent.putExtra("input_text", mTel);
					intent.putExtra("upd_url", update_url);
					intent.putExtra("hint", "您输入的电话业主可见，请谨慎填写！");
					intent.putExtra("title", "联系电话");
					intent.putExtra("input_type", InputType.TYPE_CLASS_PHONE);
					startActivityForResult(intent, TEL);
				}
				break;
			case R.id.desc_row:
				// The description row has no isCertified check, so it stays editable in every cert
				// state and allows up to 120 characters over several lines.
				String update_url = "https://api.shop.example/material/merchant/updateMerchant?id=" + mId + "&desc=";
				Intent intent = new Intent(MyselfInfoActivity.this, SimpleInputPopoverActivity.class);
				intent.putExtra("input_text", mDesc);
				intent.putExtra("upd_url", update_url);
				intent.putExtra("hint", "请填写真实的自我描述，业主可以通过自我描述了解更多的关于你的信息，最多120字～");
				intent.putExtra("title", "我的自述");
				intent.putExtra("input_type", InputType.TYPE_CLASS_TEXT);
				intent.putExtra("multiline", true);
				intent.putExtra("input_length", 120);
				intent.putExtra("multiline_height", 200);
				startActivityForResult(intent, DESC);
				break;
			case R.id.merchant_cert_status:
				// Tapping the label does nothing while certified or under review.
				if (isCertified) {
				} else {
					replyMerchantCert();
				}
				break;
			default:
				break;
			}
		}
	}

	private void gotoCitySelectionActivity() {
		Intent intent = new Intent(this, CitySelectionActivity.class);
		intent.putExtra("city_code", mCityCode);
		startActivityForResult(intent, CITY);
	}

	/**
	 * Every check runs, with no early return, so each missing field is logged before one toast;
	 * brand and address counts are read back from their labels, where "0个" means zero.
	 */
	private boolean checkValidUserInfo() {
		boolean isComplete = true;
		if (CommonUtil.isEmpty(mHeaderUrlOrigin)) {
			AppLog.LOG(TAG, "mHeaderUrlOrigin");
			isComplete = false;
		}
		if (CommonUtil.isEmpty(mNameView.getText().toString())) {
			AppLog.LOG(TAG, "mNameView");
			isComplete = false;
		}
		if (CommonUtil.isEmpty(mBrandView.getText().toString()) || mBrandView.getText().toString().equals("0个")) {
			AppLog.LOG(TAG, "mHeaderUrlmBrandViewOrigin");
			isComplete = false;
		}
		if (CommonUtil.isEmpty(mMerchantTypeCount) || "0".equals(mMerchantTypeCount)) {
			AppLog.LOG(TAG, "mMerchantTypeCount");
			isComplete = false;
		}
		if (CommonUtil.isEmpty(mCityView.getText().toString())) {
			AppLog.LOG(TAG, "mCityView");
			isComplete = false;
		}
		if (CommonUtil.isEmpty(mAddressView.getText().toString()) || mAddressView.getText().toString().equals("0个")) {
			AppLog.LOG(TAG, "mAddressView");
			isComplete = false;
		}
		if (CommonUtil.isEmpty(mTelView.getText().toString())) {
			AppLog.LOG(TAG, "mTelView");
			isComplete = false;
		}
		if (isComplete) {
			return true;
		} else {
			Toast.makeText(this, "您的资料未填写完整", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * Builds a new non-cancelable dialog on each call; hideProgressDialog dismisses whichever one
	 * was shown last.
	 */
	private void showProgressDialog(String description) {
		mProgressDialog = new ProgressDialog(MyselfInfoActivity.this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(description);
		mProgressDialog.show();
	}
	private void hideProgressDialog() {
		mProgressDialog.dismiss();
	}

	/**
	 * Sends the request only after checkValidUserInfo passes; the reply goes to handForCert.
	 */
	private void replyMerchantCert() {

		if (!checkValidUserInfo()) {
			return;
		}

		showProgressDialog("请等待平台审核！");

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("merchantId", AuthUtil.getUserId(this)));
		String mDeleteUrl = "https://api.shop.example/material/merchant/submitCertRequest";
		// The merchant id posted here comes from AuthUtil.getUserId, the same source as mId.
		ThreadPoolUtils.execute(new HttpPostThread(handForCert, mDeleteUrl, params, 0));
	}

	/**
	 * Does nothing until a fetch has filled mMerchantInfo, so the address row is inert while only
	 * cached data is on screen.
	 */
	private void gotoMerchantAddressActivity() {
		if (mMerchantInfo == null) {
			return;
		}
		Intent intent = new Intent(MyselfInfoActivity.this, MyMallsActivity.class);
		intent.putExtra("is_certified", isCertified);
		startActivityForResult(intent, ADDRESS);
	}

	/**
	 * Draws cached data at once when present and always starts a network fetch, whose reply
	 * handleForSelfInfo applies over the cached view.
	 */
	private void initMerchantInfo() {
		mId = AuthUtil.getUserId(this);
		MerchantInfo ci = AuthUtil.getMerchantInfoFromCache(this);
		// hasCachedData is only ever set to true, never back to false, so after a later cache
		// clear and reload the current view stays visible instead of the spinner.
		if (ci != null) {
			hasCachedData = true;
			AppLog.LOG(TAG, "get merchant info from cache...");
			updateView(ci, false);
		}
		if (!hasCachedData) {
			mLoadingView.setVisibility(View.VISIBLE);
			mMainView.setVisibility(View.GONE);
		}
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("id", mId));
		String requestUrl = "https://api.shop.example/material/merchant/getMerchantById";
		ThreadPoolUtils.execute(new HttpPostThread(handleForSelfInfo, requestUrl, params, 0));
	}

	/**
	 * Returns null for empty input and cuts longer text; with limit 10, a 12-character text
	 * becomes its first 10 characters plus "...", and a 10-character one is returned unchanged.
	 */
	private String getDisplayStr(String desc, int limit) {
		if (!CommonUtil.isEmpty(desc)) {
			if (desc.length() > limit) {
				return desc.substring(0, limit) + "...";
			} else {
				return desc;
			}
		}
		return null;
	}

	/**
	 * Copies each field into its member and view; empty name, description, city or tel leave the
	 * view's earlier text in place, while the brand and address counts are always written.
	 */
	private void updateView(MerchantInfo mi, boolean isNew) {
		AppLog.LOG(TAG, "updateView");
		mName = CommonUtil.escapeEmptyStr(mi.getMerchant_name());
		if (mName != null && !CommonUtil.isEmpty(mName))
			mNameView.setText(mName);
		mDesc = CommonUtil.escapeEmptyStr(mi.getMerchant_desc());
		if (mDesc != null && !CommonUtil.isEmpty(mDesc))
			mDescView.setText(getDisplayStr(mDesc, 10));
		mHeaderUrlOrigin = mi.getMerchant_logo();
		mheaderUrl = mHeaderUrlOrigin;
		// The resize query is appended only to a non-empty url, e.g. ".../logo.png" becomes
		// ".../logo.png?imageView2/1/w/120/h/120".
		if (!CommonUtil.isEmpty(mheaderUrl)) {
			mheaderUrl += "?imageView2/1/w/120/h/120";
		}
		refreshAvatarLocal(isNew);
		
		mCity = mi.getMerchant_cityname();
		mCityCode = mi.getMerchant_citycode();
		if (!CommonUtil.isEmpty(mCity))
			mCityView.setText(mCity);
		if (mi.getMerchant_addresses() != null) {
			mAddressNum = mi.getMerchant_addresses().size();
		} else {
			mAddressNum = 0;
		}
		mAddressView.setText(mAddressNum + "个");
		AppLog.LOG(TAG, "address size " + mAddressNum);
		if (mi.getMerchant_brands() != null) {
			mBrandNum = mi.getMerchant_brands().size();
		} else {
			mBrandNum = 0;
		}
		mBrandView.setText(mBrandNum + "个");
		AppLog.LOG(TAG, "brand size " + mBrandNum);
		mTel = mi.getMerchant_tel();
		if (!CommonUtil.isEmpty(mTel))
			mTelView.setText(mTel);
		mCertStatus = mi.getMerchant_certstatus();
		// Status "2" and "1" both set isCertified with different label colours; any other value,
		// including null, clears it and makes the label a certification request button.
		if ("2".equals(mCertStatus)) {
			isCertified = true;
			mCertStatusView.setText("已认证");
			mCertStatusView.setTextColor(getResources().getColor(R.color.green));
		} else if ("1".equals(mCertStatus)) {
			isCertified = true;
			mCertStatusView.setText("认证中");
			mCertStatusView.setTextColor(getResources().getColor(R.color.orange));
		} else {
			isCertified = false;
			mCertStatusView.setText("申请认证");
			mCertStatusView.setTextColor(getResources().getColor(R.color.black));
		}
	}

	// display the local avatar
	public void refreshAvatarLocal(boolean isNew) {
		// The image loader displays mheaderUrl, so updateView must set it first.
		ImageLoader.getInstance().displayImage(mheaderUrl, mHeaderPhotoView, ImageLoaderOptions.getInstance().getImageLoaderOptions());
		// isNew is true only from handleForSelfInfo, which caches the fetched merchant just before
		// calling updateView, so the cache read here follows that write.
		if (isNew) {
			MerchantInfo mi = AuthUtil.getMerchantInfoFromCache(this);
			mi.setMerchant_logo(mHeaderUrlOrigin);
			AuthUtil.cacheMerchantInfo(this, mi);
			AuthUtil.storeUserName(this, mi.getMerchant_name());
		}
	}

	// only send url to the backend
	public void bindNewAvatar(String avaterUrlOrigin) {
		// Keeps both forms of the new url: the origin form goes to the server, and the resized one
		// is displayed later by refreshAvatar; the reply goes to an ImageBindHandler bound to this
		// activity.
		mHeaderUrlOrigin = avaterUrlOrigin;
		mheaderUrl = mHeaderUrlOrigin;
		if (!CommonUtil.isEmpty(mheaderUrl)) {
			mheaderUrl += "?imageView2/1/w/120/h/120";
		}
		
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("id", mId));
		params.add(new BasicNameValuePair("logo", mHeaderUrlOrigin));
		String userInfoUpdUrl = "https://api.shop.example/material/merchant/updateMerchant";
		ThreadPoolUtils.execute(new HttpPostThread(new ImageBindHandler(MyselfInfoActivity.this), userInfoUpdUrl, params, 0));
	}

	/**
	 * Hides the spinner shown by setAndSendImageToView, shows the new logo, saves the origin url
	 * into the cached merchant when one exists, and broadcasts inituser.
	 */
	public void refreshAvatar() {
		mLoadingView.setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage(mheaderUrl, mHeaderPhotoView, ImageLoaderOptions.getInstance().getImageLoaderOptions());
		
		MerchantInfo mi = AuthUtil.getMerchantInfoFromCache(this);
		if (mi != null) {
			mi.setMerchant_logo(mHeaderUrlOrigin);
			AuthUtil.cacheMerchantInfo(this, mi);
			AuthUtil.storeUserName(this, mi.getMerchant_name());
		}
		
		Intent intent = new Intent("com.tortatro.yifengmerchant.inituser");
		intent.putExtra("need_regiterpush", "N");
		intent.putExtra("need_loadbadge", "N");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.LOG("merchant---", "result code:" + resultCode);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) { 
			switch (requestCode) {
			case TAKE_PICTURE:
				AppLog.LOG("merchant---", "I am doing");
				AppLog.LOG(TAG, "one photo taken.");
				// The storage check matches takePhoto, which names tempFile as the capture output
				// only when a card is present.
				if (CommonUtil.hasSdcard()) {
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(MyselfInfoActivity.this, "未找到存储卡，无法存储照片！", 1).show();
				}
				break;
			case SELECT_PICTURE:
				// The gallery's content Uri is handed straight to the crop step, the same as a
				// camera photo.
				Uri uri = data.getData();
				startPhotoZoom(uri);
				break;
			case PICTURE_CLIPPED:
				if (data != null) {
					setAndSendImageToView(data);
				}
				break;
			case NAME:
				mName = data.getStringExtra("result");
				// The cache entry is updated in place so the new value survives without a fresh
				// fetch. It is skipped when no cached merchant is present.
				MerchantInfo mi = AuthUtil.getMerchantInfoFromCache(this);
				if (mi != null) {
					mi.setMerchant_name(mName);
					AuthUtil.cacheMerchantInfo(this, mi);
					AuthUtil.storeUserName(this, mi.getMerchant_name());
				}
				mNameView.setText(mName);
				break;
			case BRAND:
				AppLog.LOG(TAG, "BRAND-------");
				// The brand and address cases drop the cache and fetch again, so counts come from
				// the server rather than from the result intent.
				AuthUtil.clearMerchantInfoFromCache(this);
				initMerchantInfo();
				break;
			case MATERIAL_TYPE:
				// The count is only stored for checkValidUserInfo; no view shows it.
				mMerchantTypeCount = data.getStringExtra("material_type_count");
				break;
			case ADDRESS: 
				AppLog.LOG(TAG, "BRAND-------");
				AuthUtil.clearMerchantInfoFromCache(this);
				initMerchantInfo();
				break;
			case CITY:
				// Only the field and label change here; the cached merchant keeps its old city.
				String cityName = data.getStringExtra("city_name");
				mCityCode = data.getStringExtra("city_code");
				mCityView.setText(cityName);
				break;
			case TEL:
				mTel = data.getStringExtra("result");
				mi = AuthUtil.getMerchantInfoFromCache(this);
				if (mi != null) {
					mi.setMerchant_tel(mTel);
					AuthUtil.cacheMerchantInfo(this, mi);
					AuthUtil.storeUserName(this, mi.getMerchant_name());
				}
				mTelView.setText(mTel);
				break;
			case DESC:
				mDesc = data.getStringExtra("result");
				// The cache is cleared and a fetch started, while the label shows the returned
				// text at once; the fetch reply later redraws it from the server value.
				AuthUtil.clearMerchantInfoFromCache(this);
				initMerchantInfo();
				mDescView.setText(getDisplayStr(mDesc, 10));
				break;
			}
		}
	}

	/**
	 * The slide-in animation runs on the popup's inner layout; each dismiss path calls
	 * clearAnimation on it.
	 */
	private void showPhotoMenu() {
		llPopup.startAnimation(AnimationUtils.loadAnimation(this,R.anim.activity_translate_in));
		pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	private void initCameraPopWin() {
		pop = new PopupWindow(this);
		View view = View.inflate(this, R.layout.item_popupwindows, null);
		llPopup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is set so the focusable popup also closes on an outside touch.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.pop_container);
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				llPopup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto();
				pop.dismiss();
				llPopup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, SELECT_PICTURE);
				overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
				pop.dismiss();
				llPopup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				llPopup.clearAnimation();
			}
		});
	}
    private void takePhoto() {  
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
        // Without a card, no output file is given and the camera result carries no file path.
        if (CommonUtil.hasSdcard()) {  
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));  
        }  
        startActivityForResult(intent, TAKE_PICTURE);  
    }
    
	/**
	 * Both camera and gallery images pass through here, and the crop result returns as
	 * PICTURE_CLIPPED.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		// return-data asks for the cropped bitmap inside the result intent, which
		// setAndSendImageToView reads from the "data" extra.
		intent.putExtra("return-data", true);
		AppLog.LOG("merchant---", "start photo zoom");
		startActivityForResult(intent, PICTURE_CLIPPED);
	}

	/**
	 * Encodes the cropped bitmap as JPEG at quality 90, then Base64 with line breaks, about 4/3 of
	 * the byte size, e.g. 3000 bytes give 4000 characters before breaks.
	 */
	private void setAndSendImageToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		AppLog.LOG("merchant---", "---staart---");
		if (extras != null) {
			Bitmap bmp = extras.getParcelable("data");
			if (bmp == null) {
				return;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
			byte[] byteArray = baos.toByteArray();
			String imageData = Base64.encodeToString(byteArray, Base64.DEFAULT);
			AppLog.LOG(TAG, "the size of the uploading image is " + imageData.length());
			AppLog.LOG("merchant---", "" + imageData.length());
			// The spinner stays visible until refreshAvatar hides it.
			mLoadingView.setVisibility(View.VISIBLE);
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("imagedata", imageData));
			params.add(new BasicNameValuePair("uid", mId));
			params.add(new BasicNameValuePair("extension", "jpg"));
			params.add(new BasicNameValuePair("uType", "M"));
			AppLog.LOG("merchant---", "---start---");
			ThreadPoolUtils.execute(new HttpPostThread(new ImageSubmitHandler2(MyselfInfoActivity.this, "MyselfInfoActivity"),
					"https://api.shop.example/post/upload", params, 0));
		}
	}

	/**
	 * The pattern quotes LIMG as literal text, so names look like LIMG_yyyyMMdd_HHmmss.jpg with
	 * the current local time filled in.
	 */
	@SuppressLint("SimpleDateFormat") 
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'LIMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}


	/**
	 * The MATERIAL_TYPE result returns the updated material type count.
	 */
	private void gotoProductCategory() {
		Intent intent = new Intent(this, MaterialTypeConfigActivity.class);
		intent.putExtra("is_certified", isCertified);
		startActivityForResult(intent, MATERIAL_TYPE);
	}

	/**
	 * Keeps the camera output path across recreation; onCreate reads the same "temp_file" key.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("temp_file", tempFile.getAbsolutePath());
	}

	/**
	 * Page tracking starts here under TAG and ends in onPause with the same name.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); //统计页面
		MobclickAgent.onResume(this);   //统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);   // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}

	/**
	 * Removes the receiver registered in onCreate before the activity is torn down.
	 */
	@Override
	public void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
}
