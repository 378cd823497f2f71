/*
 * Hosts two MerchantManagementFragment pages in a ViewPager, both built for the group id from the
 * intent, with type "1" and "2". Tapping a tab label or swiping selects a page. The page listener
 * then recolors the labels and slides an underline image by one tab width, remembering the
 * previous page in currIndex.
 */
package com.tortatro.yifengmerchant.im.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.adapter.MaterialFragmentPagerAdapter;

import java.util.ArrayList;

public class MerchantManagementActivity extends FragmentActivity {
	private static final String TAG = "MerchantManagementActivity";

    /**
     * Tab count. It sets the underline step and must match the number of fragments added in
     * initView.
     */
    public static final int num = 2;
    // 滑动图片
    private ImageView ivBottomLine;
    private TextView tvTabPaid, tvTabUnpaid;

    private ViewPager mPager;// 页卡内容
    // Tab页面列表
    private ArrayList<Fragment> fragmentsList;
    /**
     * Page the underline currently sits under; the next slide starts from this position.
     */
    private int currIndex;// 当前页卡编号
    /**
     * Tab width in pixels, which is the screen width divided by num.
     */
    private int avg;// 单个width
    Fragment paidFragment, unpaidFragment;

    private String mGroupId;
    private ImageView mBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_merchant_management);
		mGroupId = getIntent().getStringExtra("group_id");
		currIndex = 0;
		// The width is measured before the pages are wired, because page selection reads avg.
		InitWidth();
		initView();
	}
	
	private void initView() {
		tvTabPaid = (TextView) findViewById(R.id.tv_tab_1);
		tvTabUnpaid = (TextView) findViewById(R.id.tv_tab_2);

		this.tvTabPaid.setOnClickListener(new MyOnClickListener(0));
		this.tvTabUnpaid.setOnClickListener(new MyOnClickListener(1));

		mBack = (ImageView) findViewById(R.id.header_back);
		mPager = (ViewPager) findViewById(R.id.vPager);

		fragmentsList = new ArrayList<Fragment>();
		paidFragment = MerchantManagementFragment.newInstance("1",mGroupId);
		unpaidFragment = MerchantManagementFragment.newInstance("2",mGroupId);

		fragmentsList.add(paidFragment);
		fragmentsList.add(unpaidFragment);

		mPager.setAdapter(new MaterialFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentsList));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPager.setCurrentItem(currIndex);

		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	
	/*
	 * 初始化宽度
	 */
	private void InitWidth() {
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: a 1080-pixel-wide screen gives avg 540, one underline step per tab.
		avg = dm.widthPixels / num;
	}

	/**
	 * Binds a label to a fixed page index. Selecting that page then runs the page-change listener,
	 * which moves the underline.
	 */
	public class MyOnClickListener implements OnClickListener {
		private int index = 0;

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
	public class MyOnPageChangeListener implements OnPageChangeListener {

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageSelected(int position) {
			AppLog.LOG("12345", position + "      " + currIndex);
			// Slides from the old tab's offset to the new one. Going from page 0 to 1 with avg 540
			// moves it from 0 to 540 pixels. currIndex is updated only after the animation is
			// built, so it still holds the old page here.
			Animation animation = new TranslateAnimation(currIndex * avg,
					position * avg, 0, 0);
			switch (position) {
			case 0:
				// reset turns both labels black first, so only the selected label keeps the
				// highlight color.
				reset();
				tvTabPaid.setTextColor(getResources().getColor(
						R.color.pre_main_color));
				break;
			case 1:
				reset();
				tvTabUnpaid.setTextColor(getResources().getColor(
						R.color.pre_main_color));
				break;
			}
			currIndex = position;
			animation.setFillAfter(true);// true:图片停在动画结束位置
			animation.setDuration(300);
			ivBottomLine.startAnimation(animation);
		}

		public void onPageScrollStateChanged(int state) {

		}
	}

	public void reset() {
		this.tvTabUnpaid.setTextColor(this.getResources().getColor(
				R.color.black));
		this.tvTabPaid.setTextColor(this.getResources().getColor(R.color.black));
	}
}
