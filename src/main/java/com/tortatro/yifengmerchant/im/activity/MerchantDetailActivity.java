/*
 * Shows one merchant's profile. It takes the merchant id from the last underscore-separated
 * segment of the "username" extra, posts it to the server on a pool thread, and fills the header
 * views once the handler receives a successful reply. A failed reply shows the server's message
 * and closes the screen. The parsed MerchantInfo is the shared state: it feeds the summary rows,
 * the full brand, category and self-description texts opened on tap, and the address list pushed
 * to an attached location fragment. The parsed id is also exposed through getMerchantId.
 */
package com.tortatro.yifengmerchant.im.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.adapter.MerchantDetailViewPagerAdapter;
import com.tortatro.yifengmerchant.model.MerchantInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MerchantDetailActivity extends FragmentActivity implements
		OnClickListener, IMaterialDetailFragmentListener{

	private static final String TAG = "MerchantDetailActivity";
	private TextView mUserNameTV, mCityNameTV, mPhoneNumTV, mBrandNameTV,
			mCategoryNameTV, mMySelfreportTV;
	private ImageView mBackView, mUserLogo;
	private RelativeLayout mBrandLayout, mCategotyLayout, mMySelfreportLayout;
	private LinearLayout mUserCallPhone;
	/**
	 * Full space-separated brand and category lists built by updateView for the detail screen.
	 * They stay null until the first successful reply, so readers must check mMerchantInfo first.
	 */
	private StringBuilder mBrandValue, mCategoryValue;
	private String mMySelfreportValue;
	private String mUserName;
	private MerchantInfo mMerchantInfo;
	/**
	 * Set in onAttachFragment when the location fragment attaches. If it is still null when the
	 * reply arrives, the addresses are simply not forwarded.
	 */
	private IMerchantLocationFragmentListener mLocationListener;

	private ViewPager mViewPager;
	/**
	 * Parsed once in onCreate and returned by getMerchantId, so it must be set before any caller
	 * asks for it.
	 */
	public String mMerchantId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.em_activity_user_profile);

		mUserName = getIntent().getStringExtra("username");
		AppLog.LOG(TAG, "username clicked is " + mUserName);
		// Example: "merchant_abc_42" splits into three parts and the id becomes "42". A name with
		// no underscore is used whole as the id.
		String[] str = mUserName.split("_");
		mMerchantId = str != null ? str[str.length - 1] : "0";

		initView();
		// The views are looked up before the request goes out, because the reply's handler writes
		// straight into them.
		getMerchantDetailFromServer();
	}

	private void initView() {
		mUserNameTV = (TextView) findViewById(R.id.user_name);
		mCityNameTV = (TextView) findViewById(R.id.city_name);
		mPhoneNumTV = (TextView) findViewById(R.id.phone_number);
		mBrandNameTV = (TextView) findViewById(R.id.brand_value);
		mCategoryNameTV = (TextView) findViewById(R.id.category_value);
		mMySelfreportTV = (TextView) findViewById(R.id.my_selfreport_value);
		mBackView = (ImageView) findViewById(R.id.district_back);
		mUserCallPhone = (LinearLayout) findViewById(R.id.user_call_phone);
		mUserLogo = (ImageView) findViewById(R.id.user_logo);
		mBrandLayout = (RelativeLayout) findViewById(R.id.brand_layout);
		mCategotyLayout = (RelativeLayout) findViewById(R.id.categoty_layout);
		mMySelfreportLayout = (RelativeLayout) findViewById(R.id.my_selfreport_layout);
		mUserCallPhone.setOnClickListener(this);
		mBackView.setOnClickListener(this);
		mBrandLayout.setOnClickListener(this);
		mCategotyLayout.setOnClickListener(this);
		mMySelfreportLayout.setOnClickListener(this);

		mViewPager = (ViewPager) findViewById(R.id.myViewPager);
		FragmentManager fm = getSupportFragmentManager();
		MerchantDetailViewPagerAdapter adapter = new MerchantDetailViewPagerAdapter(
				fm);
		mViewPager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mViewPager);

	}

	private void updateView() {
		if (mMerchantInfo == null)
			return;
		String offerImgSpecStr = mMerchantInfo.getMerchant_logo();
		// Appends a fixed image-processing query to the logo URL so a small thumbnail is requested
		// instead of the full image.
		offerImgSpecStr = offerImgSpecStr + "?imageView2/1/w/100/h/100";
		AppLog.LOG(TAG, "text of material offer is " + offerImgSpecStr);
		ImageLoader.getInstance().displayImage(offerImgSpecStr, mUserLogo,
				ImageLoaderOptions.getInstance().getImageLoaderOptions());
		if (CommonUtil.isEmpty(mMerchantInfo.getMerchant_name())) {
			mUserNameTV.setText("暂无");
		} else {
			mUserNameTV.setText(mMerchantInfo.getMerchant_name());
		}

		if (CommonUtil.isEmpty(mMerchantInfo.getMerchant_cityname())) {
			mCityNameTV.setText("暂无");
		} else {
			mCityNameTV.setText(mMerchantInfo.getMerchant_cityname());
		}

		if (CommonUtil.isEmpty(mMerchantInfo.getMerchant_tel())) {
			mPhoneNumTV.setText("暂无");
		} else {
			mPhoneNumTV.setText(mMerchantInfo.getMerchant_tel());
		}

		// sb is the on-screen summary, capped at the first five brands (i from 0 to 4), while
		// mBrandValue keeps every brand for the detail screen. With seven brands the row shows
		// five and the detail shows seven. Each name is followed by a space.
		StringBuilder sb = new StringBuilder();
		mBrandValue = new StringBuilder();
		for (int i = 0; i < mMerchantInfo.getMerchant_brands().size(); i++) {
			mBrandValue.append(mMerchantInfo.getMerchant_brands().get(i)
					.getName());
			mBrandValue.append(" ");
			if(i<5){
			sb.append(mMerchantInfo.getMerchant_brands().get(i).getName());
			sb.append(" ");
			}
		}
		if (CommonUtil.isEmpty(sb.toString())) {
			mBrandNameTV.setText("暂无");
		} else {
			mBrandNameTV.setText(sb.toString());
		}
		mMySelfreportValue = mMerchantInfo.getMerchant_desc();
		if (CommonUtil.isEmpty(mMerchantInfo.getMerchant_desc())) {
			mMySelfreportTV.setText("暂无");
		} else {
			mMySelfreportTV.setText(mMySelfreportValue);
		}
		StringBuilder sb1 = new StringBuilder();
		mCategoryValue = new StringBuilder();
		// With no type list, mCategoryValue stays empty, so tapping the category row does nothing
		// and its text keeps the layout default.
		if (mMerchantInfo.getMerchantTypeList() == null)
			return;
		for (int i = 0; i < mMerchantInfo.getMerchantTypeList().size(); i++) {
			MerchantInfo.MerchantTypeInfo info = mMerchantInfo
					.getMerchantTypeList().get(i);
			mCategoryValue.append(info.typeName);
			mCategoryValue.append(" ");
			if(i<5){
			sb1.append(info.typeName);
			sb1.append(" ");
			}
		}
		if (CommonUtil.isEmpty(sb1.toString())) {
			mCategoryNameTV.setText("暂无");
		} else {
			mCategoryNameTV.setText(sb1.toString());
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		try {
			// Matches by simple class name rather than by type. A failed cast is only logged,
			// which leaves the listener unset.
			if (fragment.getClass().getSimpleName().equals("ExperienceLocationFragment")) {
				mLocationListener = (IMerchantLocationFragmentListener) fragment;
			}
		} catch (Exception e) {
			AppLog.LOG(TAG, "ddddd " + e.getMessage());
		}
		super.onAttachFragment(fragment);
	}

	private void getMerchantDetailFromServer() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("id", mMerchantId));
		AppLog.LOG(TAG, "this is merchantid   " + mMerchantId);
		// The reply comes back as a Message to handForData, which was created on the main thread,
		// so the views are updated there.
		ThreadPoolUtils.execute(new HttpPostThread(handForData,
				"https://api.merchant.example/material/merchant/getMerchantById", pairs,
				0));
	}

	/**
	 * A null result changes nothing. A non-success reply shows the error and closes the activity.
	 * On success, the info is stored before updateView runs, and the addresses reach the location
	 * fragment only if it attached before the reply.
	 */
	Handler handForData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = CommonUtil.getResponseData(
					MerchantDetailActivity.this, msg);
			AppLog.LOG(TAG, "get material data , result is " + result);
			if (result != null) {
				if (JsonParser.isSuccess(result)) {
					mMerchantInfo = JsonParser
							.parseMerchantDataFromServer(result);
					if (mMerchantInfo != null) {
						updateView() ;
						if(mLocationListener != null){
							mLocationListener.updateView(mMerchantInfo.getMerchant_addresses());
						}
					}
				} else {
					Toast.makeText(MerchantDetailActivity.this,
							JsonParser.getErrMessage(result), Toast.LENGTH_SHORT)
							.show();
					MerchantDetailActivity.this.finish();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_call_phone:
			// Before any reply, or with an empty number, the tap is ignored. The DIAL action only
			// opens the dialer with the number filled in; it does not place the call.
			String phone = mMerchantInfo != null ? mMerchantInfo.getMerchant_tel() : null;
			if (!CommonUtil.isEmpty(phone)) {
				// 拨打电话
				Intent phoneIntent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + phone));
				MerchantDetailActivity.this.startActivity(phoneIntent);
			}
			break;
		case R.id.district_back:
			onBackPressed();
			break;
		case R.id.brand_layout:
			// mMerchantInfo is tested first so that mBrandValue, still null before any reply, is
			// never read in that state.
			if (mMerchantInfo == null
					|| mMerchantInfo.getMerchant_brands() == null
					|| CommonUtil.isEmpty(mBrandValue.toString()))
				return;
			MerchantDetailActivity.this.startActivity(new Intent(this,
					MerchantArtributeActivity.class).putExtra("name", "主营品牌")
					.putExtra("value", mBrandValue.toString()));
			break;

		case R.id.categoty_layout:
			if (mMerchantInfo == null
					|| mMerchantInfo.getMerchantTypeList() == null
					|| CommonUtil.isEmpty(mCategoryValue.toString()))
				return;
			MerchantDetailActivity.this.startActivity(new Intent(this,
					MerchantArtributeActivity.class).putExtra("name", "主营品类")
					.putExtra("value", mCategoryValue.toString()));
			break;
		case R.id.my_selfreport_layout:
			if (CommonUtil.isEmpty(mMySelfreportValue))
				return;
			MerchantDetailActivity.this.startActivity(new Intent(this,
					MerchantArtributeActivity.class)
					.putExtra("name", "我的自述")
					.putExtra("value", mMySelfreportValue.toString()));
			break;

		default:
			break;
		}

	}

	/**
	 * 友盟数据统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The page start/end and resume/pause calls are paired by TAG so analytics can time this
		// screen.
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/**
	 * Answers IMaterialDetailFragmentListener callers with the id parsed in onCreate.
	 */
	@Override
	public String getMerchantId() {
		return mMerchantId;
	}

}
