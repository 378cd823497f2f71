/*
 * Shows the detail page for one material or material offer: ids from the launching intent choose
 * which endpoint is queried, and the result is drawn into a header, an image pager with indicator
 * dots, and up to three tab fragments. After initView builds the views, getMaterialOfferDetail
 * posts the request on a pool thread, and handleFoOfferDetail parses the reply into mOrderInfo and
 * calls updateView. Fragments reach this activity through onAttachFragment, which stores them as
 * listeners. Data is pushed to a fragment either by updateView, if the fragment is already
 * attached, or by onAttachFragment, if the data is already loaded.
 */
package com.tortatro.yifengmerchant.im.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.ImageSwipeActivity;
import com.tortatro.yifengmerchant.adapter.ImageViewPageAdapter;
import com.tortatro.yifengmerchant.adapter.MaterialViewPagerAdapter;
import com.tortatro.yifengmerchant.im.domain.RequestOrderOfferInfo;
import com.tortatro.yifengmerchant.listener.IMaterialFragmentListener;
import com.tortatro.yifengmerchant.model.ImageInfo;
import com.tortatro.yifengmerchant.model.MaterialOptionInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MaterialOfferedDetailActivity extends FragmentActivity {

	private static final String TAG = MaterialOfferedDetailActivity.class.getSimpleName();
	/**
	 * Stays null until a successful response is parsed. Both updateView and onAttachFragment check
	 * it, so each fragment gets the data whether it attaches before or after the reply.
	 */
	private RequestOrderOfferInfo mOrderInfo;

	private TextView mOriginalPriceTextView;
	private TextView mNameView;
	private TextView m3kjPriceView;
	private ProgressBar mImgLoadingView;
	private LinearLayout mTipsView;
	/**
	 * One indicator dot per image page, rebuilt by initCirclePoints. setImageBackground indexes
	 * into it, so its length must match the number of pages.
	 */
	private ImageView[] tips;

	private ImageView mMerchantLogoView;

	private ViewPager mViewPager;

	/**
	 * When this is empty, the material endpoint is queried with mMaterialId; otherwise the offer
	 * endpoint is queried with this id.
	 */
	private String mMaterialOfferId;
	private String mMaterialId;

	/**
	 * Holds the image URLs without the query suffix, in page order, so a page's integer tag is
	 * also its index here when passed to ImageSwipeActivity.
	 */
	private ArrayList<String> mImageUrlList = new ArrayList<String>();

	/**
	 * The page views of the image pager; a size of 1 makes the touch listener consume touches.
	 */
	private List<View> mListViews = new ArrayList<View>();
	private ViewPager mTabViewPager;

	/**
	 * Set in onAttachFragment by fragment class name; each stays null if its fragment never
	 * attaches, and every push checks for that.
	 */
	private IMaterialFragmentListener detailListener;
	private IMaterialFragmentListener serviceListener;
	private IMaterialFragmentListener mallListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_material_offered_detail);

		mMaterialOfferId = getIntent().getStringExtra("material_offer_id");
		mMaterialId = getIntent().getStringExtra("material_info_id");

		// initView has to run first, because getMaterialOfferDetail shows mImgLoadingView, which
		// is only found there.
		initView();
		getMaterialOfferDetail();
	}

	private void initView() {
		ImageView back = (ImageView) findViewById(R.id.material_back);
		mNameView = (TextView) findViewById(R.id.product_name);
		m3kjPriceView = (TextView) findViewById(R.id.material_actual_price);
		mOriginalPriceTextView = (TextView) findViewById(R.id.material_orignal_price);

		mMerchantLogoView = (ImageView) findViewById(R.id.merchant_logo);

		mViewPager = (ViewPager) findViewById(R.id.image_pager);
		mImgLoadingView = (ProgressBar) findViewById(R.id.image_loading);
		mTipsView = (LinearLayout) findViewById(R.id.viewGroup);

		mTabViewPager = (ViewPager) findViewById(R.id.detail_pager);

		MaterialViewPagerAdapter adapter = new MaterialViewPagerAdapter(getSupportFragmentManager());
		mTabViewPager.setAdapter(adapter);
		TabPageIndicator tabs = (TabPageIndicator) findViewById(R.id.indicator);
		tabs.setViewPager(mTabViewPager);

		back.setOnClickListener(new MyOnClickLietener());
		initImageViewPager();
	}

	private void updateView() {

		if (mOrderInfo == null) {
			return;
		}

		if (mOrderInfo.getMerchantInfo() != null && mOrderInfo.getMerchantInfo().getMerchant_logo() != null) {
			// A fixed query suffix with 200 by 200 values is appended to the logo URL before
			// loading.
			String strUrl = mOrderInfo.getMerchantInfo().getMerchant_logo() + "?imageView2/1/w/200/h/200";
			ImageLoader.getInstance().displayImage(strUrl, mMerchantLogoView,
					ImageLoaderOptions.getInstance().getImageLoaderOptions(), null);
		}

		if (!CommonUtil.isEmpty(mOrderInfo.getName())) {
			StringBuilder sb = new StringBuilder();
			// When merchant info exists, its name is prefixed in brackets: merchant "A" and name
			// "Desk" give "[A] Desk".
			if (mOrderInfo.getMerchantInfo() != null) {
				sb.append("[");
				sb.append(mOrderInfo.getMerchantInfo().getMerchant_name());
				sb.append("] ");
			}
			sb.append(mOrderInfo.getName());
			mNameView.setText(sb.toString());
		}

		mOriginalPriceTextView.setText("\u73b0\u4ef7\uff1a\uffe5" + mOrderInfo.getOriginPrice());
		// The second price is shown only when groupon is "1" and orderStarted is "1" or "0"; the
		// first price is then struck through and grayed. setFlags replaces the paint's existing
		// flags rather than adding to them.
		if ("1".equals(mOrderInfo.getGroupon())
				&& ("1".equals(mOrderInfo.getOrderStarted()) || "0".equals(mOrderInfo
						.getOrderStarted()))) {
			m3kjPriceView.setText("\u60ca\u7206\u4ef7\uff1a\uffe5" + mOrderInfo.getPrice());
			mOriginalPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			mOriginalPriceTextView.setTextColor(getResources().getColor(R.color.gray));
		} else {

			m3kjPriceView.setVisibility(View.GONE);
		}

		// The pager is rebuilt only for a non-null list, so an empty list here still yields the
		// single placeholder page.
		if (mOrderInfo.getImgList() != null) {
			initImageViewPagerData(mOrderInfo.getImgList());
		}

		// If the tags string fails to parse, the error is logged and jsonslist stays null; the
		// fragments then receive null.
		JSONObject jsonslist = null;
		if (!CommonUtil.isEmpty(mOrderInfo.getTags())) {
			try {
				jsonslist = new JSONObject(mOrderInfo.getTags());
			} catch (Exception e) {
				AppLog.LOG(TAG, "getTagJson " + e.getMessage());
			}
		}

		MaterialOptionInfo optionInfo = mOrderInfo.getmTemplateOptionInfo();
		// Detail and service updates need the template option tags; the mall tab, as in
		// onAttachFragment, does not.
		if (optionInfo != null) {
			if (detailListener != null) {
				detailListener.updateDetail(mOrderInfo.getSize(), mOrderInfo.getModel(), jsonslist, mOrderInfo
						.getmTemplateOptionInfo().getTags());
			}

			if (serviceListener != null) {
				AppLog.LOG(TAG, "serviceListener");
				serviceListener.updateService(mOrderInfo.getPostSales(), jsonslist, optionInfo.getTags());
			}

		}

		// The mall tab is updated even when no template option info exists.
		if (mallListener != null) {
			mallListener.updateMall(mOrderInfo.getMerchantInfo());
		}

	}

	private class MyOnClickLietener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.material_back) {
				finish();
			}
		}
	}

	/**
	 * Created on the main thread, so replies from HttpPostThread are handled on the UI thread. The
	 * spinner is hidden for every reply; only a non-null, successful, parseable response replaces
	 * mOrderInfo and redraws.
	 */
	Handler handleFoOfferDetail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mImgLoadingView.setVisibility(View.GONE);

			String data = CommonUtil.getResponseData(
					MaterialOfferedDetailActivity.this, msg);
			AppLog.LOG(TAG, "the detail of material offer is " + data);
			if (data == null) {
				return;
			}

			boolean isTrue = JsonParser.isSuccess(data);
			if (isTrue) {
				mOrderInfo = JsonParser.parserMaterialOfferDetail(data);
				if (mOrderInfo != null) {
					AppLog.LOG(TAG, "mOrderInfo is not null ");
					updateView();
				}
			}
		}
	};

	/**
	 * Asynchronous: this returns at once, and the result arrives later in handleFoOfferDetail.
	 */
	private void getMaterialOfferDetail() {
		mImgLoadingView.setVisibility(View.VISIBLE);

		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("withMerchant", "1"));

		// 用户类型
		values.add(new BasicNameValuePair("clientType", "public"));
		values.add(new BasicNameValuePair("withDictData", "1"));

		String url = "https://api.merchant.example/material/main/getMaterialById";
		// A non-empty offer id takes precedence over the material id.
		if (CommonUtil.isEmpty(mMaterialOfferId)) {
			values.add(new BasicNameValuePair("id", mMaterialId));
			AppLog.LOG(TAG, "material detail, parameter is " + values.toString());
		} else {
			url = "https://api.merchant.example/material/main/getOfferMaterialById";
			AppLog.LOG(TAG, "material offer detail, parameter is " + values.toString());
			values.add(new BasicNameValuePair("id", mMaterialOfferId));
		}

		ThreadPoolUtils.execute(new HttpPostThread(handleFoOfferDetail, url, values, 0));
	}

	/**
	 * Builds one page per image, plus dots and click handling, and replaces the pager adapter.
	 * Earlier pages and URLs are cleared first, so repeated calls do not accumulate.
	 */
	private void initImageViewPagerData(List<ImageInfo> imageList) {
		mImageUrlList.clear();
		mListViews.clear();

		// at most 20 images; one placeholder page when there are none
		int count = 20;
		if (imageList == null || imageList.size() == 0) {
			count = 1;
		} else {
			int size = imageList.size();
			// Caps the number of pages: 25 images give 20 pages and 20 dots, 3 images give 3;
			// images past the twentieth are neither shown nor passed to the swipe view.
			count = size > 20 ? 20 : size;
		}

		initCirclePoints(count);

		for (int i = 0; i < count; i++) {
			View vv = LayoutInflater.from(getApplicationContext()).inflate(R.layout.new_item_viewpager_material, null);

			final ImageView templateImage = (ImageView) vv.findViewById(R.id.template_image);
			// The tag is the page index, later sent as the start position. The placeholder page is
			// tagged 999, and its click handler returns early.
			vv.setTag(i);
			if (imageList == null || imageList.size() == 0) {
				vv.setTag(999);
			}

			vv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AppLog.LOG(TAG, "tag " + v.getTag());
					if ((Integer) v.getTag() == 999) {
						return;
					}
					Intent i = new Intent(MaterialOfferedDetailActivity.this, ImageSwipeActivity.class);
					i.putExtra("com.tortatro.yifengmerchant.IMAGE_LIST", mImageUrlList);
					i.putExtra("com.tortatro.yifengmerchant.IMAGE_POSITION", (Integer) v.getTag());
					startActivity(i);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			});

			if (imageList == null || imageList.size() == 0) {
				templateImage.setImageDrawable(getResources().getDrawable(R.drawable.no_image));
			} else {
				// The pager loads a suffixed URL with 800 by 800 values, while mImageUrlList keeps
				// the plain URL.
				String url = imageList.get(i).getUrl() + "?imageView2/1/w/800/h/800";
				ImageLoader.getInstance().displayImage(url, templateImage,
						ImageLoaderOptions.getInstance().getImageLoaderOptions(), null);

				String list = imageList.get(i).getUrl();
				mImageUrlList.add(list);
			}

			mListViews.add(vv);
		}
		// A new adapter is set on every call, so the pager always reflects the current mListViews.
		mViewPager.setAdapter(new ImageViewPageAdapter(mListViews));
		mImgLoadingView.setVisibility(View.GONE);
	}

	private void initCirclePoints(int count) {
		mTipsView.removeAllViews();
		// Called with a count of at least 1 from initImageViewPagerData, so there is always a
		// first dot to mark as focused.
		tips = new ImageView[count];

		for (int i = 0; i < count; i++) {
			tips[i] = new ImageView(this);
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mLayoutParams.setMargins(0, 0, CommonUtil.dip2px(this, 5), 0);
			tips[i].setLayoutParams(mLayoutParams);
			mTipsView.addView(tips[i]);
		}

		for (int i = 0; i < tips.length; i++) {
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	private void initImageViewPager() {
		// Returning true when exactly one page exists consumes the pager's touch events; with more
		// pages they pass through normally.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				// swallow touches when there is only a single page
				if (mListViews != null && mListViews.size() == 1) {
					return true;
				}
				return false;
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				if (mListViews != null && mListViews.size() > 1) {
					if (mListViews.size() > 0) {
						// The modulo keeps the index within the dot array; with one page per view,
						// it equals position.
						setImageBackground(position % mListViews.size());
					}
				}
				if (mListViews.size() == 1) {
				} else {
				}
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Marks the dot at selectItems as focused and every other dot as unfocused; an index out of
	 * range leaves all dots unfocused.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking uses TAG as the page name and is balanced by onPageEnd in onPause.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		// Fragments are matched by simple class name, so renaming one of those classes stops it
		// from receiving updates; the casts require those fragments to implement
		// IMaterialFragmentListener.
		String fragmentName = fragment.getClass().getSimpleName();
		if (fragmentName.equals("MaterialDetailFragment")) {
			detailListener = (IMaterialFragmentListener) fragment;
		} else if (fragmentName.equals("MaterialServiceFragment")) {
			serviceListener = (IMaterialFragmentListener) fragment;
		} else if (fragmentName.equals("MaterialMallFragment")) {
			mallListener = (IMaterialFragmentListener) fragment;
		}

		// If the reply arrived before this fragment attached, it is pushed now with the same
		// conditions as updateView. The tags are parsed again on each attach.
		if (mOrderInfo != null) {
			MaterialOptionInfo optionInfo = mOrderInfo.getmTemplateOptionInfo();
			JSONObject jsonslist = null;
			if (!CommonUtil.isEmpty(mOrderInfo.getTags())) {
				try {
					jsonslist = new JSONObject(mOrderInfo.getTags());
				} catch (Exception e) {
					AppLog.LOG(TAG, "getTagJson " + e.getMessage());
				}
			}

			if (detailListener != null && optionInfo != null) {
				detailListener.updateDetail(mOrderInfo.getSize(), mOrderInfo.getModel(), jsonslist,
						mOrderInfo.getmTemplateOptionInfo().getTags());
			}

			if (serviceListener != null && optionInfo != null) {

				AppLog.LOG(TAG, "serviceListener");
				serviceListener.updateService(mOrderInfo.getPostSales(), jsonslist, optionInfo.getTags());
			}

			if (mallListener != null) {
				mallListener.updateMall(mOrderInfo.getMerchantInfo());
			}
		}

		super.onAttachFragment(fragment);
	}
}
