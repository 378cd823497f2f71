/*
 * Hosts the three main pages in a ViewPager whose bottom tabs and pages stay in step both ways: a
 * tab click moves the pager, and a page change re-selects the tab. On creation it shows the unread
 * order count and registers push for the merchant; MeFragment calls back through
 * onUpdateUnreadOrder to refresh that count. While in front it receives IM events, which may raise
 * a notification and reload the conversation page, and it reports page views to analytics. Back
 * must be pressed twice within two seconds to close.
 */
package com.tortatro.yifengmerchant.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.adapter.MaterialFragmentPagerAdapter;
import com.tortatro.yifengmerchant.fragment.ConversationListFragment;
import com.tortatro.yifengmerchant.fragment.MeFragment;
import com.tortatro.yifengmerchant.fragment.MyMaterialsFragment;
import com.tortatro.yifengmerchant.im.helper.DemoHelper;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.CommonUtil;

import java.util.ArrayList;

/**
 * 登录后的主界面: 会话, 我的素材, 我 三个页卡, 底部栏切换.
 */
public class FrameActivity extends BaseActivity implements MeFragment.Callback, EMEventListener {

	/**
	 * The page name reported to analytics in onResume and onPause.
	 */
	private static final String TAG = FrameActivity.class.getSimpleName();

	// 返回关闭
	private static boolean isExit = false;

	/**
	 * Read by ConversationListFragment, which skips its refresh while the account is in conflict.
	 */
	public boolean isConflict = false;

	private ViewPager mPager;
	private View[] mTabs;
	private TextView mUnreadOrderTV;
	private ConversationListFragment mConversationFragment;

	/**
	 * Any message clears isExit. exit posts one two seconds after the first back press, so only a
	 * second press inside that window finishes the screen.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_frame);

		mUnreadOrderTV = (TextView) findViewById(R.id.unread_order_number);
		mTabs = new View[] { findViewById(R.id.conversation_field), findViewById(R.id.materail_field),
				findViewById(R.id.myself_field) };
		// Each tab's index is copied into a final local so that every listener keeps its own
		// number, 0 to 2, matching the order of the fragments below.
		for (int i = 0; i < mTabs.length; i++) {
			final int index = i;
			mTabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(index);
				}
			});
		}

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		// Kept in a field so that onEvent can ask it to refresh.
		fragments.add(mConversationFragment = new ConversationListFragment());
		fragments.add(new MyMaterialsFragment());
		fragments.add(new MeFragment());
		mPager = (ViewPager) findViewById(R.id.FramePager);
		// All three pages stay alive, so their views and receivers are made once.
		mPager.setOffscreenPageLimit(fragments.size() - 1);
		mPager.setAdapter(new MaterialFragmentPagerAdapter(getSupportFragmentManager(), fragments));
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// The pager starts on page 0 without a page-change event, so that tab is marked here.
		selectTab(0);

		onUpdateUnreadOrder();
		// The inituser broadcast of the login is sent before this screen exists, so push is
		// registered here.
		registerPush();
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setSelected(i == position);
		}
	}

	/**
	 * 我的页卡上的未读订单数
	 */
	@Override
	public void onUpdateUnreadOrder() {
		String num = AuthUtil.getUnreadOrderNum(this);
		// Hidden when the stored count is empty or "0"; any other text, for example "3", is shown
		// as it is.
		if (CommonUtil.isEmpty(num) || "0".equals(num)) {
			mUnreadOrderTV.setVisibility(View.GONE);
		} else {
			mUnreadOrderTV.setText(num);
			mUnreadOrderTV.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 推送注册
	 */
	private void registerPush() {
		String merchantId = AuthUtil.getUserId(this);
		if (!CommonUtil.isEmpty(merchantId)) {
			// The push account is the user id with the prefix "merchant": id 42 gives merchant42.
			// With no stored id, nothing is registered.
			merchantId = "merchant" + merchantId;
			XGPushManager.registerPush(this, merchantId, new XGIOperateCallback() {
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

	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次返回键退出应用程序", Toast.LENGTH_SHORT).show();
			// Starts the two-second window after which mHandler clears isExit.
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always goes through exit and never reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// Registered only between onResume and onPause, so events reach this screen only while it
		// is in front.
		EMChatManager.getInstance().registerEventListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		EMChatManager.getInstance().unregisterEventListener(this);
	}

	/**
	 * 新消息 while this screen is in front: 通知栏提示 (not for muted users) and the conversation
	 * list reloads. A chat screen in front gets the events itself.
	 */
	@Override
	public void onEvent(EMNotifierEvent event) {
		// Only new-message events are checked for a notification; every event reloads the list.
		if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage) {
			DemoHelper.getInstance().checkNewMsg((EMMessage) event.getData());
		}
		// The list is refreshed through runOnUiThread, because its views may only be touched on
		// the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The fragment's view may not exist yet, or may already be gone; the refresh is
				// skipped then.
				if (mConversationFragment.getView() != null) {
					mConversationFragment.refreshListView();
				}
			}
		});
	}
}
