/*
 * Splash screen. It shows a fullscreen background with a line of words placed at a fixed fraction
 * of the screen height and configures analytics. It then schedules, via a delayed message to hand,
 * an update check three seconds later. The skip button delivers that pending message at once.
 * goNextActivity opens the main frame or the login screen depending on whether a user id is
 * stored.
 */
package com.tortatro.yifengmerchant.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.update.UpdateManager;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.CommonUtil;

public class StartActivity extends Activity {
	
	private final static String TAG = StartActivity.class.getSimpleName();

	/**
	 * Eleven word view ids, paired by index with mAnimation.
	 */
	private int[] mWordImgId = { R.id.word_1, R.id.word_2, R.id.word_3, R.id.word_4, R.id.word_5, R.id.word_6, R.id.word_7, R.id.word_8,
			R.id.word_9, R.id.word_10, R.id.word_11 };

	private Animation[] mAnimation = new Animation[11];

	/**
	 * Index into both arrays; nextAnimation raises it up to 10, the last index, and then calls
	 * checkUpdate.
	 */
	private int mIndex = 0;

	private TextView mPassTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_start);
		
		RelativeLayout rl_root = (RelativeLayout) findViewById(R.id.splash_screen);
		rl_root.setBackgroundResource(R.drawable.ic_splash_screen);
		mPassTV = (TextView) findViewById(R.id.jump_passed);
		LinearLayout rly_sentence = (LinearLayout) findViewById(R.id.word_line);
		int specHeight = CommonUtil.getScreenHeight(this);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rly_sentence.getLayoutParams();
		// A 1280 px high screen gives a top margin of 460 px.
		params.topMargin = (int) (specHeight*0.359375F);

		MyOnClickLietener lietener = new MyOnClickLietener();
		mPassTV.setOnClickListener(lietener);
		
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.setCatchUncaughtExceptions(true);
		checkUpdate();  //延时检测更新
	}

	private void nextAnimation() {
		if (mIndex < 10) {
			mIndex++;
			findViewById(mWordImgId[mIndex]).startAnimation(mAnimation[mIndex]);
		} else {
			checkUpdate();
		}

	}

	private void checkUpdate() {
		// The thread only schedules the message; hand was created on the main thread, so
		// handleMessage runs there after 3000 ms.
		new Thread() {
			public void run() {

				hand.obtainMessage();
				hand.sendEmptyMessageDelayed(0, 3000);

			}
		}.start();

	}

	Handler hand = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Allows every operation on the main thread before UpdateManager runs; StrictMode
			// exists only above Froyo.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
			SharedPreferences settings = getSharedPreferences("yifeng_merchant", MODE_PRIVATE);
			// The "is_manual" flag from the "yifeng_merchant" preferences, false by default, is
			// passed on to the update check.
			boolean bl = settings.getBoolean("is_manual", false);
			UpdateManager manager = new UpdateManager(StartActivity.this);
			manager.checkUpdate(bl);
		}
	};

	public void goNextActivity() {
		if (isLoggedIn()) {
			startActivity(new Intent(StartActivity.this, FrameActivity.class));
		} else {
			startActivity(new Intent(StartActivity.this, LoginActivity.class));
		}
		// Finishing removes the splash from the back stack.
		finish();

	}

	/**
	 * Returns true only the first time it is ever called; it stores false at once with a
	 * synchronous commit.
	 */
	private boolean isFristRun() {
		SharedPreferences preferences = getSharedPreferences("share", MODE_PRIVATE);
		boolean isFirstRun = preferences.getBoolean("isFirstRun", true);
		SharedPreferences.Editor editor = preferences.edit();
		if (isFirstRun) {
			editor.putBoolean("isFirstRun", false);
			editor.commit();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Any non-empty stored user id counts as logged in.
	 */
	private boolean isLoggedIn() {
		String userId = AuthUtil.getUserId(this);
		if (CommonUtil.isEmpty(userId)) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	private class MyOnClickLietener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.jump_passed:
				// Runs the waiting check now; once it has started, there is nothing to skip.
				if (hand.hasMessages(0)) {
					hand.removeMessages(0);
					hand.sendEmptyMessage(0);
				}
				break;
			}
			
		}

	}
}
