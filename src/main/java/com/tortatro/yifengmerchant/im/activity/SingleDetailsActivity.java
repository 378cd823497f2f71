/*
 * Shows the chat-details screen for one conversation partner and manages its pinned and
 * do-not-disturb flags. onCreate reads the owner id and chat id from the intent and loads the
 * pinned and do-not-disturb maps from DemoHelper. initView sets both switches from those maps, and
 * getUserInfo posts the owner id to a server so that handleForMaterialInfo can fill in the name
 * and avatar. Tapping a switch starts a worker thread that updates the shared map and its DAO
 * table, then flips the switch on the UI thread. Both back paths return RESULT_OK.
 */
package com.tortatro.yifengmerchant.im.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.easeui.ui.EaseBaseActivity;
import com.easemob.easeui.widget.EaseSwitchButton;
import com.easemob.util.EMLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.MyOfferMaterialsActivity;
import com.tortatro.yifengmerchant.im.db.DisturbUser;
import com.tortatro.yifengmerchant.im.db.DisturbingUserDao;
import com.tortatro.yifengmerchant.im.db.TopUser;
import com.tortatro.yifengmerchant.im.db.TopUserDao;
import com.tortatro.yifengmerchant.im.helper.DemoHelper;
import com.tortatro.yifengmerchant.model.UserInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SingleDetailsActivity extends EaseBaseActivity implements View.OnClickListener {

	private static final int REQUEST_CODE_EXIT = 1;
	private static final String TAG = "SingleDetailsActivity";
	private ImageView mBack;
	private ImageView mPhoto;
	private TextView mName;

	private RelativeLayout getMyOfferMaterialsLayout;
	private EaseSwitchButton topSwitchButton;
	private EaseSwitchButton avoidSwitchButton;
	// 环信id
	private String toChatUsername;
	/**
	 * Used only as the server lookup id and as the extra for MyOfferMaterialsActivity; the pinned
	 * and do-not-disturb maps are keyed by toChatUsername instead.
	 */
	private String ownerId;
	private ProgressDialog progressDialog;
	/**
	 * Holds the map returned by DemoHelper; this screen adds and removes entries in it directly,
	 * keyed by toChatUsername.
	 */
	private Map<String, TopUser> topMap; // 置顶好友Map
	private Map<String, DisturbUser> disturbMap; // 免打扰好友Map
	/**
	 * Stays null until the handler parses a successful response; updateView does nothing while it
	 * is null.
	 */
	private UserInfo mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.em_activity_single_details);
		// Both maps must be loaded before initView, which reads them to set the initial switch
		// states.
		topMap = DemoHelper.getInstance().getTopUserList(); // 置顶列表
		disturbMap = DemoHelper.getInstance().getDisturbUserList(); // 免打扰列表
		ownerId = getIntent().getStringExtra("ownerId"); // 用户id
		toChatUsername = getIntent().getStringExtra("tochatuser"); // 会话的id

		// initView runs first so mName and mPhoto already exist when the asynchronous response
		// reaches updateView.
		initView();
		getUserInfo();
	}

	/**
	 * 根据用户id，获取用户信息
	 */
	private void getUserInfo() {
		String url = "http://api.merchant.example/material/main/getUserNickAndPhoto";
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("id", ownerId));
		// The response comes back through handleForMaterialInfo as a Message whose what is 200
		// with the body in obj, or 404 or 100 on failure.
		ThreadPoolUtils.execute(new HttpPostThread(handleForMaterialInfo, url,
				nvps, 0));
	}

	/**
	 * 更新用户界面
	 */
	private void updateView() {
		if (mUser != null) {
			// An empty name or avatar is skipped, so the layout's default text or image stays in
			// place.
			if (!CommonUtil.isEmpty(mUser.getDeco_Owner_Name())) {
				mName.setText(mUser.getDeco_Owner_Name());
			}
			if (!CommonUtil.isEmpty(mUser.getDeco_Owner_AvatarImg())) {
				ImageLoader
						.getInstance()
						.displayImage(
								mUser.getDeco_Owner_AvatarImg(),
								mPhoto,
								ImageLoaderOptions.getInstance().getImageLoaderOptions());
			}

		}
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.header_back);
		getMyOfferMaterialsLayout = (RelativeLayout) findViewById(R.id.rl_get_my_offer_materials);
		mName = (TextView) findViewById(R.id.name);//用户姓名
		mPhoto = (ImageView) findViewById(R.id.photo);//用户头像
		avoidSwitchButton = (EaseSwitchButton) findViewById(R.id.avoid_switch_btn);
		topSwitchButton = (EaseSwitchButton) findViewById(R.id.up_switch_btn);
		// The initial switch state mirrors membership, for example a chat id already present in
		// disturbMap starts with the switch open.
		if (disturbMap.containsKey(toChatUsername)) {
			AppLog.LOG(TAG, "switch button, disturbMap contain ownerId");
			avoidSwitchButton.openSwitch(); // 当前会话加入免打扰列表后，开关开
		} else {
			AppLog.LOG(TAG, "switch button, disturbMap not contain ownerId");
			avoidSwitchButton.closeSwitch(); // 免打扰列表中没有该用户
		}

		if (topMap.containsKey(toChatUsername)) {
			AppLog.LOG(TAG, "switch button, topMap contain ownerId");
			topSwitchButton.openSwitch(); // 当前会话加入置顶列表后，开关开
		} else {
			AppLog.LOG(TAG, "switch button, topMap not contain ownerId");
			topSwitchButton.closeSwitch(); // 置顶列表中没有该用户
		}
		topSwitchButton.setOnClickListener(this);
		avoidSwitchButton.setOnClickListener(this);
		mBack.setOnClickListener(this);
		getMyOfferMaterialsLayout.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Views are matched by id, so each view registered in initView needs a case here.
		switch (v.getId()) {

		case R.id.header_back:
			finish();
			break;
		case R.id.avoid_switch_btn:
			setAvoidSwitchStatus();
			break;
		case R.id.up_switch_btn:
			setTopSwitchStatus();
			break;
		case R.id.rl_get_my_offer_materials:
			Intent intent = new Intent(SingleDetailsActivity.this,
					MyOfferMaterialsActivity.class);
			// The materials screen gets the owner id, not the chat id.
			intent.putExtra("ownerId", ownerId);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 设置免打扰
	 */
	private void setAvoidSwitchStatus() {
		// The switch is read before any change, so its current state picks the direction: open
		// means remove the entry, closed means add it.
		if (avoidSwitchButton.isSwitchOpen()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Guarding on membership makes a repeated click harmless; if the entry is
						// already gone, only the switch is closed.
						if (disturbMap.containsKey(toChatUsername)) {
							// 当前群组已经在免打扰列表中，再次点击开关，设置为取消免打扰
							AppLog.LOG(TAG, "switch button , set it off");
							// The map entry is removed before the database delete, so if the
							// delete throws, the map no longer holds the id while the switch stays
							// open and the toast shows.
							disturbMap.remove(toChatUsername);
							DisturbingUserDao disturbUserDao = new DisturbingUserDao(
									SingleDetailsActivity.this);
							disturbUserDao.deleteDisturbUser(toChatUsername);
						}

						// This code runs on a worker thread, so the view change is posted back to
						// the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								avoidSwitchButton.closeSwitch();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(),
										R.string.remove_group_of,
										Toast.LENGTH_LONG).show();
							}
						});
					}

				}
			}).start();

		} else {
			// Read on the UI thread and made final so the anonymous Runnable can capture it.
			final String shieldingHint = getResources().getString(
					R.string.group_of_shielding);

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (!disturbMap.containsKey(toChatUsername)) {
							// 当前群组还没在免打扰列表中，再次点击开关，设置为免打扰
							AppLog.LOG(TAG, "switch button , set it on");
							// Builds the record with the current time in milliseconds, type 0 and
							// the chat id as the user name.
							DisturbUser disturbUser = new DisturbUser();
							disturbUser.setTime(System.currentTimeMillis());
							disturbUser.setType(0);
							disturbUser.setUserName(toChatUsername);
							Map<String, DisturbUser> map = new HashMap<String, DisturbUser>();
							map.put(toChatUsername, disturbUser);
							// putAll with a one-entry map has the same effect as a single put of
							// toChatUsername.
							disturbMap.putAll(map);
							DisturbingUserDao disturbUserDao = new DisturbingUserDao(
									SingleDetailsActivity.this);
							// Persisted after the in-memory add; on failure the switch stays
							// closed even though the map may already hold the entry.
							disturbUserDao.saveDisturbUser(disturbUser);
							AppLog.LOG(TAG,
									"switch button, after save, disturbMap is "
											+ disturbMap.size());
						}

						runOnUiThread(new Runnable() {
							public void run() {
								avoidSwitchButton.openSwitch();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(),
										shieldingHint, Toast.LENGTH_LONG)
										.show();
							}
						});
					}

				}
			}).start();
		}
	}

	/**
	 * 设置置顶
	 */
	private void setTopSwitchStatus() {
		// Same pattern as setAvoidSwitchStatus, applied to topMap and TopUserDao.
		if (topSwitchButton.isSwitchOpen()) {
			EMLog.d(TAG, "change to unblock group msg");
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Removal happens only when the id is present; otherwise the thread just
						// closes the switch.
						if (topMap.containsKey(toChatUsername)) {
							// 当前群组已经在置顶列表中，再点击俺开关，设置为取消置顶
							AppLog.LOG(TAG, "switch button , set it off");
							topMap.remove(toChatUsername);
							TopUserDao topUserDao = new TopUserDao(
									SingleDetailsActivity.this);
							topUserDao.deleteTopUser(toChatUsername);
						}

						runOnUiThread(new Runnable() {
							public void run() {
								topSwitchButton.closeSwitch();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(),
										R.string.remove_group_of,
										Toast.LENGTH_LONG).show();
							}
						});
					}

				}
			}).start();
		} else {
			getResources().getString(R.string.group_is_blocked);
			// Captured as final for the worker thread's failure toast, the same message the
			// do-not-disturb path uses.
			final String st4 = getResources().getString(
					R.string.group_of_shielding);
			EMLog.d(TAG, "change to block group msg");
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Adds the id only if it is not already pinned, so a double tap does not
						// write a second record.
						if (!topMap.containsKey(toChatUsername)) {
							// 当前群组还没在置顶列表中，再点击俺开关，设置为置顶
							AppLog.LOG(TAG, "switch button , set it on");
							TopUser topUser = new TopUser();
							topUser.setTime(System.currentTimeMillis());
							topUser.setType(0);
							topUser.setUserName(toChatUsername);
							Map<String, TopUser> map = new HashMap<String, TopUser>();
							map.put(toChatUsername, topUser);
							// The in-memory map changes first, and then TopUserDao writes the same
							// record.
							topMap.putAll(map);
							TopUserDao topUserDao = new TopUserDao(
									SingleDetailsActivity.this);
							topUserDao.saveTopUser(topUser);
							AppLog.LOG(TAG, "switch button, after save, topmap is "
									+ topMap.size());
						}

						runOnUiThread(new Runnable() {
							public void run() {
								topSwitchButton.openSwitch();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(),
										st4, Toast.LENGTH_LONG)
										.show();
							}
						});
					}
				}
			}).start();
		}
	}

	@Override
	public void back(View view) {
		// RESULT_OK goes to the caller whether the user taps the header back view or presses the
		// system back key.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread and may touch views directly.
	 */
	@SuppressLint("HandlerLeak")
	Handler handleForMaterialInfo = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = null;
			// Only what 200 supplies a body; 404 and 100 show their toasts and leave result null,
			// and any other code is ignored silently.
			if (msg.what == 404) {

				Toast.makeText(SingleDetailsActivity.this,
						getResources().getString(R.string.url_address_error),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {

				Toast.makeText(SingleDetailsActivity.this,
						getResources().getString(R.string.network_error),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				result = (String) msg.obj;
			}
			if (result != null){
			// A body that parses but is not marked successful also produces the network-error
			// toast, and mUser is left unchanged.
			if (JsonParser.isSuccess(result)) {
				mUser = JsonParser.parseSimpleUser(result);
				updateView();
			} else {
				Toast.makeText(SingleDetailsActivity.this,
						getResources().getString(R.string.network_error),
						Toast.LENGTH_SHORT).show();
			}}
		}
	};
}
