/*
 * Settings screen whose back, update, about and logout views share one click listener. A manual
 * update check posts from a new thread back to the main-thread handler, which loosens StrictMode
 * there and runs UpdateManager. Logout asks for confirmation in a two-item list dialog, then
 * clears the session, push registration and web view cache and returns to the login screen.
 * Analytics page and session calls are paired in onResume and onPause.
 */
package com.tortatro.yifengmerchant.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.update.UpdateManager;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.CommonUtil;

/**
 * 设置活动
 */
public class SettingActivity extends BaseActivity {
	private static final String TAG = SettingActivity.class.getSimpleName();

	private View mVersionRow;
	private View mAboutRow;
	private ImageView mBack;
	private Button mLogoutBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		initView();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.header_back);
		mVersionRow = findViewById(R.id.update_row);
		mAboutRow = findViewById(R.id.about_row);
		MyOnClickLietener listener = new MyOnClickLietener();
		mBack.setOnClickListener(listener);
		mVersionRow.setOnClickListener(listener);
		mAboutRow.setOnClickListener(listener);
		mLogoutBtn = (Button) findViewById(R.id.logout);
		mLogoutBtn.setOnClickListener(listener);
	}

	/**
	 * One listener serves all four views by switching on the view id; other ids are ignored.
	 */
	private class MyOnClickLietener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			switch (id) {
			case R.id.header_back:
				finish();
				break;
			case R.id.update_row:
				checkUpdateByManual();
				break;
			case R.id.about_row:
				Intent intent = new Intent(SettingActivity.this,
						AboutActivity.class);
				startActivity(intent);
				break;
			case R.id.logout:
				showDialog();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The new thread only posts an empty message, so the update check runs on the thread that owns
	 * handForUpdate: the main thread that created the activity.
	 */
	private void checkUpdateByManual() {
		new Thread() {
			public void run() {
				Message msg = handForUpdate.obtainMessage();
				handForUpdate.sendMessage(msg);
			}
		}.start();
	}

	Handler handForUpdate = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Above SDK level 9 the current thread's policy is set to permit all, so UpdateManager
			// may do disk or network work on the main thread; the policy stays set after this call
			// returns.
			if (android.os.Build.VERSION.SDK_INT > 9) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
						.permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
			new UpdateManager(SettingActivity.this).checkUpdateByManual();
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Start/end and resume/pause calls are paired under the same TAG so the analytics library
		// can time this page.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Local auth is cleared and push is unregistered before the login screen starts. CLEAR_TOP
	 * closes any activities above an existing login screen in the task. RESULT_OK reports the
	 * logout to a caller that started this screen for a result.
	 */
	private void logout() {
		AuthUtil.logout(this);
		CommonUtil.unRegisterPush(this);
		CommonUtil.clearWebViewCache();
		setResult(RESULT_OK);
		Intent intent = new Intent(this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		this.finish();
	}

	/**
	 * Each index here is the which value in showDialog: 0 logs out, 1 dismisses.
	 */
	private static final String[] items = { "退出登录", "取消" };

	@SuppressLint("NewApi")
	private void showDialog() {
		// The two-argument builder with a theme constant needs API 11, which the NewApi
		// suppression covers.
		new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							logout();
							break;
						case 1:
							dialog.dismiss();
							break;
						default:
							break;
						}
					}
				}).show();
	}
}
