/*
 * Shows two request lists in a ViewPager, with a text tab for each. Tab clicks move the pager, and
 * page changes recolour the tabs. The fragments are built here and kept in fields, so a details
 * result can make both load page 0 again. The new-request fragment gets the user id from this
 * activity through its listener interface.
 */
package com.tortatro.yifengmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.adapter.MaterialFragmentPagerAdapter;
import com.tortatro.yifengmerchant.fragment.NewUserRequestFragment;
import com.tortatro.yifengmerchant.fragment.RequestOfferedFragment;
import com.tortatro.yifengmerchant.utils.AuthUtil;

import java.util.ArrayList;

/**
 * 用户需求: two tabs, the new requests (NewUserRequestFragment) and the requests already offered
 * on (RequestOfferedFragment). A request opens DetailsActivity; an offer sent there reloads both.
 */
public class UserRequestsActivity extends BaseActivity implements NewUserRequestFragment.IUserRequestFragmentListener {

	/**
	 * onActivityResult reloads only for this request code together with RESULT_OK.
	 */
	private static final int DETAILS_ACTIVITY = 1;

	private ViewPager mPager;
	private TextView mTabNew;
	private TextView mTabOffered;
	private NewUserRequestFragment mNewFragment;
	private RequestOfferedFragment mOfferedFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_requests);

		mTabNew = (TextView) findViewById(R.id.tv_tab_1);
		mTabOffered = (TextView) findViewById(R.id.tv_tab_2);
		mPager = (ViewPager) findViewById(R.id.vPager);

		// Kept in fields rather than only in the adapter's list, so onActivityResult can reach
		// both fragments.
		mNewFragment = new NewUserRequestFragment();
		mOfferedFragment = new RequestOfferedFragment();
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(mNewFragment);
		fragments.add(mOfferedFragment);
		mPager.setAdapter(new MaterialFragmentPagerAdapter(getSupportFragmentManager(), fragments));
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// The pager starts on page 0 without a page-change event, so the first tab is coloured
		// here.
		selectTab(0);

		mTabNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(0);
			}
		});
		mTabOffered.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(1);
			}
		});
		findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void selectTab(int position) {
		// The shown tab takes pre_main_color and the other tab black: position 1 colours the
		// second tab.
		mTabNew.setTextColor(getResources().getColor(position == 0 ? R.color.pre_main_color : R.color.black));
		mTabOffered.setTextColor(getResources().getColor(position == 1 ? R.color.pre_main_color : R.color.black));
	}

	@Override
	public String getUserId_2() {
		return AuthUtil.getUserId(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == DETAILS_ACTIVITY && resultCode == RESULT_OK) {
			// Both lists are asked for page 0 with the same call.
			mNewFragment.getMaterailFromServer(0);
			mOfferedFragment.getMaterailFromServer(0);
		}
	}
}
