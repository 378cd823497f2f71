/*
 * Full-screen pager over image URLs passed as a string ArrayList extra, with an optional parallel
 * list of names and a starting position. onCreate reads the extras, shows a one-based
 * "position/count" label and the current name, attaches GuidePageAdapter and jumps to the start
 * page; page changes refresh the same two views. Each page loads its image into a DragImageView
 * while a spinner shows download progress. Tapping an image slides the title and name bars out or
 * back in, with isShow recording which state they are in. The back key, a tap on the title bar and
 * a tap on the counter all close the screen.
 */
package com.tortatro.yifengmerchant.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.adapter.BasePagerAdapter;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.view.BaseViewPager;
import com.tortatro.yifengmerchant.view.DragImageView;

import java.util.List;

/**
 * Full-screen image viewer that pages through a list of image URLs.
 */
@SuppressLint("InflateParams") public class ImageSwipeActivity extends BaseActivity {
	private static final String TAG = ImageSwipeActivity.class.getSimpleName();
	
	private ImageView mBack;
	private TextView mImageNameView;
	private TextView mImageOrder;
	private BaseViewPager mViewPager;	
	private List<String> mImageUrls = null;
	/**
	 * Read with the same indexes as mImageUrls, so it must be at least as long as the URL list.
	 */
	private List<String> mImageNames = null;
	/**
	 * Zero when the URL extra is absent.
	 */
	private int mImageCounts;
	/**
	 * Zero-based start page; defaults to 0.
	 */
	private int mImagePositon;
	/**
	 * Starts true because both bars are visible when the layout first shows.
	 */
	private boolean isShow = true;  
	private LinearLayout mDescBar;
	private LinearLayout mTitleBar;
    private Thread mthread;
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_image_swipe);
		mImageUrls = this.getIntent().getStringArrayListExtra("com.tortatro.yifengmerchant.IMAGE_LIST");
		mImageCounts = (mImageUrls != null) ? mImageUrls.size() : 0;
		mImageNames = this.getIntent().getStringArrayListExtra("com.tortatro.yifengmerchant.IMAGE_NAME_LIST");
		
		mImagePositon = this.getIntent().getIntExtra("com.tortatro.yifengmerchant.IMAGE_POSITION", 0);
		this.mBack = (ImageView) this.findViewById(R.id.image_back);
		this.mTitleBar = (LinearLayout) this.findViewById(R.id.title_line);
		this.mDescBar = (LinearLayout) this.findViewById(R.id.image_name_line);
		this.mImageNameView = (TextView) this.findViewById(R.id.image_name);
		if(this.mImageNames == null) {
			this.mImageNameView.setVisibility(View.GONE);
		} else {
			this.mImageNameView.setText(CommonUtil.escapeEmptyStr(mImageNames.get(mImagePositon)));
		}
		this.mViewPager = (BaseViewPager) findViewById(R.id.imagepager);
		this.mImageOrder = (TextView) findViewById(R.id.image_activity_title);	
		
		// The label is one-based: start position 2 with 5 images shows "3/5".
		this.mImageOrder.setText((this.mImagePositon + 1)+ "/" + mImageCounts);
		
		this.mViewPager.setAdapter(new GuidePageAdapter());
		// Called after setAdapter, because the pager needs its adapter to know which pages exist.
		this.mViewPager.setCurrentItem(this.mImagePositon);
		setListener();
	}

	/**
	 * The title bar slides down from one own height above its spot and the name bar slides up from
	 * one own height below, both over 300 ms, ending at rest; VISIBLE keeps them shown once the
	 * animation ends.
	 */
	private void showTitleBar() {
	    TranslateAnimation animation1=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,Animation.RELATIVE_TO_SELF, 0.0f);
	    animation1.setDuration(300);
	    TranslateAnimation animation2=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	    animation2.setDuration(300);
	    this.mDescBar.startAnimation(animation2);
	    this.mDescBar.setVisibility(View.VISIBLE);
	    this.mTitleBar.startAnimation(animation1); 
	    this.mTitleBar.setVisibility(View.VISIBLE);

	}
	
	/**
	 * Mirror of showTitleBar: the title bar moves up by its own height, the name bar moves down,
	 * and both are then set GONE.
	 */
	private void hideTitleBar() {
		TranslateAnimation animation1=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f);
	    animation1.setDuration(300);
	    TranslateAnimation animation2=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,0, Animation.RELATIVE_TO_SELF, 1.0f);
	    animation2.setDuration(300);
	    this.mDescBar.startAnimation(animation2);
	    this.mDescBar.setVisibility(View.GONE);
	    this.mTitleBar.startAnimation(animation1); 
	    this.mTitleBar.setVisibility(View.GONE);
		
	}
	private void setListener(){
		this.mTitleBar.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
	    });
		
		this.mImageOrder.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				// No enter animation, plus a roll-down exit for this screen.
				overridePendingTransition(0, R.anim.roll_down);
				
			}
			
		});
		this.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// The pager index is zero-based; the label uses index + 1 and the names list reads
				// index - 1, which is the original page.
				index = index + 1;
				mImageOrder.setText(index + "/" + mImageCounts);
				if(mImageNames != null) {
					mImageNameView.setText(CommonUtil.escapeEmptyStr(mImageNames.get(index - 1)));
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});		
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly, without passing the key on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {		
		System.gc();
		super.onDestroy();
	}
	
	// 这里是一个 图片滑动适配器 继承class BasePagerAdapter
	class GuidePageAdapter extends BasePagerAdapter {
		private LayoutInflater inflater = LayoutInflater
				.from(ImageSwipeActivity.this);

		public GuidePageAdapter() {
			super(mImageUrls.size());
		}

		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Inflated with attachToRoot false so the page can be added to the container by hand
			// below.
			final View layout = inflater.inflate(R.layout.item_pager_image, container, false);
			final DragImageView imgView = (DragImageView)layout.findViewById(R.id.image);
			final ProgressBar loading = (ProgressBar) layout.findViewById(R.id.loading);
			
			// Each page toggles the bars, and isShow is shared across all pages, so the state
			// carries over when swiping.
			imgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!isShow){
						showTitleBar();
						isShow = true;
					}else {
						hideTitleBar();
						isShow = false;
					}
				}
				
			});
			
			// A fixed query suffix is appended to every URL before loading.
			String url = mImageUrls.get(position) + "?imageMogr2/format/jpg";
			ImageLoader.getInstance().displayImage(url, imgView, 
					ImageLoaderOptions.getInstance().getImageLoaderOptions(), 
					new SimpleImageLoadingListener(){			
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							// The progress is reset so a reused bar does not start from an old
							// value.
							loading.setProgress(0);
							loading.setVisibility(View.VISIBLE);
						}
			
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							loading.setVisibility(View.GONE);
						}
			
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							
							loading.setVisibility(View.GONE);
						}
					}, new ImageLoadingProgressListener(){
						@Override
						public void onProgressUpdate(String arg0, View view,
								int arg2, int arg3) {
							// Converts bytes into a percentage, e.g. 250 of 1000 bytes gives 25.
							loading.setProgress(Math.round(100.0f * arg2 / arg3));
							
						}
					});
			// The layout is returned as the page key object that the pager later passes back to
			// identify this page.
			container.addView(layout, 0);			
			
			return layout;
		}
	}
	
	/**
	 * Toggles the bars in the same way as the per-page image click listener, using the shared
	 * isShow flag.
	 */
	class ClickListener implements View.OnClickListener {   

		@Override
		public void onClick(View v) {
			if(!isShow){
				showTitleBar();
				isShow = true;
			}else {
				hideTitleBar();
				isShow = false;
			}
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is paired with the end call in onPause.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);	
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		
	}
}
