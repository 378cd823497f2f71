/*
 * Shows the details of one campaign, fetched by the "groupId" intent extra. onCreate binds the
 * views and then initCampaignInfo posts the id on a pooled background thread. The reply comes back
 * as a Message to handleForCampaignInfo, which runs on the main thread because the Handler is
 * created with the activity. That handler parses the reply into mTuanInfo, fills the text and
 * image views through updateView, and copies the brands into mBandList so updateBrandGridView can
 * inflate one titled merchant grid per brand. Sharing depends on mTuanInfo, so it does nothing
 * until a reply has been parsed.
 */
package com.tortatro.yifengmerchant.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.adapter.BrandGridAdapter;
import com.tortatro.yifengmerchant.im.activity.MerchantDetailActivity;
import com.tortatro.yifengmerchant.model.CampaignInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;
import com.tortatro.yifengmerchant.utils.UIUtil;
import com.tortatro.yifengmerchant.view.CustomGridView;
import com.tortatro.yifengmerchant.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @ClassName: GrouponDetailActivity
 * @Description: 活动详情
 * 
 */
@SuppressLint("InflateParams") public class GrouponDetailActivity extends BaseActivity implements View.OnClickListener {

	
	private static final String TAG = GrouponDetailActivity.class.getSimpleName();

	/**
	 * Stays null until a successful reply is parsed; updateView and the share button both check it
	 * before use.
	 */
	private CampaignInfo mTuanInfo;
	/**
	 * Taken from the intent and sent as the only POST parameter; getStringExtra yields null when
	 * the extra is absent.
	 */
	private String mGroupId;
	private TextView mPublishGrouponTV;

	private ImageView mBannerIV;
	private TextView mStartTimeTV;
	private TextView mAddressTV;
	private TextView mNewsTV;
	private ImageView mNewsImageView;
	private TextView mProgressTV;
	private ImageView mProgressImageView;
	private LinearLayout mBrandFieldView;
	private ProgressBar mLoadinView;
	
	/**
	 * Brand list behind the merchant grids; click listeners index it by each grid's tag, so its
	 * order must match the order the grid views were added.
	 */
	List<CampaignInfo.BrandsEntity> mBandList = new ArrayList<CampaignInfo.BrandsEntity>();

	/**
	 * Appended to every image URL's query suffix as the requested width.
	 */
	private int screenWidth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which would otherwise make requestWindowFeature throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_groupon);
		this.screenWidth = CommonUtil.getScreenWidth(this);
		AppLog.LOG(TAG, "screenWidth is: " + this.screenWidth);
		this.mGroupId = getIntent().getStringExtra("groupId");
		AppLog.LOG(TAG, "this is mCampaignId   " + this.mGroupId);

		// Views are bound before the request starts because the response handler writes straight
		// into them.
		initView();
		initCampaignInfo();

	}

	private void initView() {
		mPublishGrouponTV = (TextView) this.findViewById(R.id.publish_groupon);
		mLoadinView = (ProgressBar) this.findViewById(R.id.loading);
		mBannerIV = (ImageView) this.findViewById(R.id.groupon_banner);
		mStartTimeTV = (TextView) this.findViewById(R.id.start_time);
		mAddressTV = (TextView) this.findViewById(R.id.address);
		mNewsTV = (TextView) this.findViewById(R.id.groupon_news);
		mNewsImageView = (ImageView) this.findViewById(R.id.groupon_news_image);
		mProgressTV = (TextView) this.findViewById(R.id.groupon_progress);
		mProgressImageView = (ImageView) this.findViewById(R.id.groupon_progress_image);
		mBrandFieldView = (LinearLayout) this.findViewById(R.id.brand_field);
		this.findViewById(R.id.header_back).setOnClickListener(this);
		mPublishGrouponTV.setOnClickListener(this);
		this.findViewById(R.id.share_groupon).setOnClickListener(this);

	}
	
	/**
	 * Copies mTuanInfo into the views. A null or empty photo or text hides its view, while a
	 * missing content or process block leaves those views as the layout set them.
	 */
	private void updateView() {
		if(this.mTuanInfo == null){
			return;
		}
		// With a screen width of 1080 the banner URL becomes the banner address followed by
		// "?imageView2/2/w/1080".
		String banner_url = this.mTuanInfo.getBannerImageUrl() + "?imageView2/2/w/" + screenWidth;
		AppLog.LOG(TAG, banner_url +"    1");
		ImageLoader.getInstance().displayImage(banner_url, mBannerIV, ImageLoaderOptions.getInstance().getImageLoaderOptions(), null);
		if(this.mTuanInfo.getContent() != null) {
			String newsImage = this.mTuanInfo.getContent().getPhoto();
			// Null and empty strings are treated alike and both hide the image.
			if("".equals(newsImage) || newsImage == null) {
				this.mNewsImageView.setVisibility(View.GONE);
			} else {
				newsImage = newsImage + "?imageView2/2/w/" + this.screenWidth;
				ImageLoader.getInstance().displayImage(newsImage, this.mNewsImageView, ImageLoaderOptions.getInstance().getImageLoaderOptions(), null);
			}
			if(this.mTuanInfo.getContent().getText() == null || "".equals(this.mTuanInfo.getContent().getText())) {
				this.mNewsTV.setVisibility(View.GONE);
			} else {
				this.mNewsTV.setText(this.mTuanInfo.getContent().getText());
			}
			
		}
		if(this.mTuanInfo.getProcess() != null) {
			String progressImage = this.mTuanInfo.getProcess().getImageUrl();
			if("".equals(progressImage) || progressImage == null) {
				this.mProgressImageView.setVisibility(View.GONE);
			} else {
				progressImage = progressImage + "?imageView2/2/w/" + this.screenWidth;		
				ImageLoader.getInstance().displayImage(progressImage, this.mProgressImageView, ImageLoaderOptions.getInstance().getImageLoaderOptions(), null);
			}
			if(this.mTuanInfo.getProcess().getText() == null || "".equals(this.mTuanInfo.getProcess().getText())) {
				this.mProgressTV.setVisibility(View.GONE);
			} else {
				this.mProgressTV.setText(this.mTuanInfo.getProcess().getText());
			}
			
		}
		this.mStartTimeTV.setText(this.mTuanInfo.getStartTime());
		this.mAddressTV.setText(this.mTuanInfo.getAddress());
		
		
	}

	/**
	 * Shows the spinner, builds the single "groupId" parameter, and hands the POST to the thread
	 * pool; the reply arrives in handleForCampaignInfo.
	 */
	private void initCampaignInfo() {
		this.findViewById(R.id.loading).setVisibility(View.VISIBLE);
		List<NameValuePair> nvpsDetailTuan = new ArrayList<NameValuePair>();
		nvpsDetailTuan.add(new BasicNameValuePair("groupId", this.mGroupId));
		AppLog.LOG(TAG, "get campaign detail by group id, url is https://api.merchant-service.example/material/tuan/getCampaignDetail" + nvpsDetailTuan.toString());
		ThreadPoolUtils.execute(new HttpPostThread(handleForCampaignInfo, "https://api.merchant-service.example/material/tuan/getCampaignDetail", nvpsDetailTuan, 0));
	}

	Handler handleForCampaignInfo = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The spinner is hidden first so that it disappears on every reply, including failed
			// ones.
			GrouponDetailActivity.this.findViewById(R.id.loading).setVisibility(View.GONE);
			super.handleMessage(msg);
			String strResult = CommonUtil.getResponseData(GrouponDetailActivity.this, msg);
			// A null result ends handling silently; only a reply that parses but is not a success
			// shows the network error toast.
			if(strResult != null){
				if(JsonParser.isSuccess(strResult)){
					mTuanInfo = JsonParser.parseCampaignInfo(strResult);
					// A failed parse leaves mTuanInfo null, which also keeps the share button
					// inert.
					if(mTuanInfo == null){
						return;
					}
					updateView();
					if(mTuanInfo.getBrands() != null) {
						AppLog.LOG(TAG, "brand list is "+mTuanInfo.getBrands().size());
						// Clearing before addAll makes the list mirror only the latest reply.
						mBandList.clear();
						mBandList.addAll(mTuanInfo.getBrands());
						updateBrandGridView();
					}
				}else{
					Toast.makeText(GrouponDetailActivity.this, GrouponDetailActivity.this.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	/**
	 * Inflates one block per brand, each holding a name label and a grid of that brand's
	 * merchants, and appends it to mBrandFieldView. The loop counter i goes into each grid's tag
	 * so a click can find its brand again.
	 */
	private void updateBrandGridView() {
		AppLog.LOG(TAG, "updateBrandGridView");
		int i = 0;
		for(CampaignInfo.BrandsEntity brand : mBandList) {
			LayoutInflater listContainer = LayoutInflater.from(getApplicationContext());   
			View brandItem = listContainer.inflate(R.layout.groupon_brand_gridview, null); 
			TextView brandName= (TextView)brandItem.findViewById(R.id.brand_name);
			brandName.setText(brand.getType());
			CustomGridView brandGridView= (CustomGridView)brandItem.findViewById(R.id.brand_gridview);
			BrandGridAdapter brandGridViewAdapter = new BrandGridAdapter(brand.getMerchants(), this);
			brandGridView.setAdapter(brandGridViewAdapter);
			// For example, the second brand's grid gets tag 1, so a tap at position 3 reads
			// mBandList.get(1).getMerchants().get(3).
			brandGridView.setTag(i);
			
			brandGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));  // 去除touch效果
			brandGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// the grid's tag holds the brand index
					int x = (Integer)((View) view.getParent()).getTag();
					CampaignInfo.BrandsEntity.MerchantsEntity merchant = (CampaignInfo.BrandsEntity.MerchantsEntity) mBandList.get(x).getMerchants().get(position);
					// Merchants with no id are ignored because the detail screen is keyed on that
					// id.
					if(merchant == null || CommonUtil.isEmpty(merchant.getId())) {
						return;
					}
					Intent intent = new Intent(GrouponDetailActivity.this, MerchantDetailActivity.class);
					// An id of "42" is passed as the username "merchant_42".
					intent.putExtra("username", "merchant_"+ merchant.getId());
					startActivity(intent);

				}
			});
			mBrandFieldView.addView(brandItem);
			i++;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and is paired with the end call in onPause.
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
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.header_back:
			finish();
			break;
		case R.id.publish_groupon:
			// Publishing only shows an informational dialog with a single acknowledge button.
			String des = getResources().getString(R.string.publish_groupon_tip);
			UIUtil.showConfirmDialog(GrouponDetailActivity.this, getResources().getString(R.string.alert_title),
					des, null, getResources().getString(R.string.i_know));
			break;
		case R.id.share_groupon:
			// Taps that arrive before the campaign has loaded are ignored.
			if(this.mTuanInfo != null) {
				Intent intent = new Intent(this,  WXEntryActivity.class);				
				intent.putExtra("share_info_type", "groupon");
				intent.putExtra("banner_url", this.mTuanInfo.getLogo());
				intent.putExtra("groupon_url", this.mTuanInfo.getWebUrl());
				intent.putExtra("groupon_title", this.mTuanInfo.getName());
				// The share description reads getContent().getText() only when getContent()
				// is present, as updateView does.
				intent.putExtra("groupon_desc", this.mTuanInfo.getContent() != null ? this.mTuanInfo.getContent().getText() : null);
				startActivity(intent);
				// Must follow startActivity for the custom enter and exit animations to apply.
				overridePendingTransition(R.anim.in_from_up, R.anim.out_from_down);
			}
			break;
			
		}
	}



}
