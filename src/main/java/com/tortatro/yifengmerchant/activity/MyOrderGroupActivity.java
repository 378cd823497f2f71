/*
 * Shows the merchant's orders as four swipeable pages, each a MyOrdersFragment created with its
 * own argument, under four tab labels and a sliding underline. The starting page comes from the
 * "currentItem" intent extra. Tab clicks and swipes both go through the ViewPager, whose page
 * listener recolors the labels and slides the underline. That listener reads currIndex and avg, so
 * InitWidth must fill avg before initView attaches the listener and sets the first page.
 */
package com.tortatro.yifengmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.adapter.MaterialFragmentPagerAdapter;
import com.tortatro.yifengmerchant.fragment.MyOrdersFragment;

import java.util.ArrayList;

/**
 * 订单组
 *
 */
public class MyOrderGroupActivity extends FragmentActivity{

	private static final String TAG = "MyOrderGroupActivity";
	public static final int num=4;
	private ImageView mBack;
	private ViewPager mPager;
	private ArrayList<Fragment> fragmentsList;

	private int bottomLineWidth;
	/**
	 * Page the underline currently marks; the page listener uses it as the animation start and
	 * then overwrites it.
	 */
	private int currIndex;
	/**
	 * Width in pixels of one tab slot, the distance the underline moves per page.
	 */
	private int avg;


	private ImageView ivBottomLine;
	private TextView tvTabUnpaid;
	private TextView tvTabPaid;
	private TextView tvTabRefund;
	private TextView tvTabComplete;


	Fragment tabFragment1;
	Fragment tabFragment2;
	Fragment tabFragment3;
	Fragment tabFragment4;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myordergroup);
		currIndex=getIntent().getIntExtra("currentItem", 0);
		InitWidth();
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {

		tvTabPaid = (TextView) findViewById(R.id.tv_tab_1);
		tvTabUnpaid = (TextView) findViewById(R.id.tv_tab_2);
		tvTabComplete = (TextView) findViewById(R.id.tv_tab_3);
		tvTabRefund = (TextView) findViewById(R.id.tv_tab_4);

		// Each label is bound to a page index, not to its view order: tv_tab_1 opens page 1 and
		// tv_tab_2 opens page 0, matching the label onPageSelected highlights for those pages.
		tvTabPaid.setOnClickListener(new MyOnClickListener(1));
		tvTabUnpaid.setOnClickListener(new MyOnClickListener(0));
		tvTabComplete.setOnClickListener(new MyOnClickListener(2));
		tvTabRefund.setOnClickListener(new MyOnClickListener(3));
		mBack=(ImageView)findViewById(R.id.header_back);
		mPager = (ViewPager) findViewById(R.id.vPager);
		fragmentsList = new ArrayList<Fragment>();
		// The order in fragmentsList decides which argument each page gets: pages 0 to 3 receive
		// 0, 2, 3 and 5.
		tabFragment1 = MyOrdersFragment.newInstance(0);
		tabFragment2 = MyOrdersFragment.newInstance(2);
		tabFragment3 = MyOrdersFragment.newInstance(3);
		tabFragment4 = MyOrdersFragment.newInstance(5);
		fragmentsList.add(tabFragment1);
		fragmentsList.add(tabFragment2);
		fragmentsList.add(tabFragment3);
		fragmentsList.add(tabFragment4);
		mPager.setAdapter(new MaterialFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPager.setCurrentItem(currIndex);

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		EditText q = (EditText) findViewById(R.id.query);
		// With focus disabled, a tap fires the click listener and opens the search screen instead
		// of accepting text here.
		q.setFocusable(false);
		q.setFocusableInTouchMode(false);
		q.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				startActivity(new Intent(MyOrderGroupActivity.this, SearchOrderActivity.class));
			}
		});
	}
	/**
	 * 初始化导航条
	 */
	private void InitWidth() {
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		bottomLineWidth = ivBottomLine.getLayoutParams().width;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Integer division: a 1080-pixel-wide screen gives avg = 270.
		avg = (int) (screenW / num);
	}
	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index=0;
		public MyOnClickListener(int i) {
			index = i;
		}
		public void onClick(View v) {

			mPager.setCurrentItem(index);
		}
	};
	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {}
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		public void onPageSelected(int arg0) {
			AppLog.LOG("12345", arg0 + "      " + currIndex);
			// Moves the underline sideways from the old page's slot to the new one; with avg 270,
			// going from page 1 to page 3 runs from x 270 to x 810, with no vertical offset.
			Animation animation = new TranslateAnimation(currIndex * avg, avg
					* arg0, 0, 0);
			
			// Each case resets every label to black before coloring the selected one; an index
			// outside 0 to 3 leaves the colors unchanged.
			switch (arg0) {
			
			case 0:
				reset();
				tvTabUnpaid.setTextColor(getResources().getColor(R.color.pre_main_color));
				break;
			case 1:
				reset();
				tvTabPaid.setTextColor(getResources().getColor(R.color.pre_main_color));
				break;
			case 2:
				reset();
				tvTabComplete.setTextColor(getResources().getColor(R.color.pre_main_color));
				break;
			case 3:
				reset();
				tvTabRefund.setTextColor(getResources().getColor(R.color.pre_main_color));
				break;
			}
			// Updated only after the animation is built, so the animation starts from the previous
			// page.
			currIndex = arg0;
			// The animation does not move the view's layout position, so fillAfter keeps the line
			// drawn at its end offset, and each new animation starts explicitly from currIndex *
			// avg.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			ivBottomLine.startAnimation(animation);
		}
	}

	public void reset(){
		tvTabUnpaid.setTextColor(getResources().getColor(R.color.black));
		tvTabPaid.setTextColor(getResources().getColor(R.color.black));
		tvTabComplete.setTextColor(getResources().getColor(R.color.black));
		tvTabRefund.setTextColor(getResources().getColor(R.color.black));
	}



}
