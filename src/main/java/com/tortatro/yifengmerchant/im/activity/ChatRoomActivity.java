/*
 * Hosts a ConversationListFragment and refreshes it whenever a NEW_MESSAGE_COMMING broadcast
 * arrives. The receiver is registered at the end of onCreate, after the fragment has been created,
 * so every refresh call reaches an existing fragment. It is unregistered again in onDestroy.
 */
package com.tortatro.yifengmerchant.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;

import com.easemob.easeui.ui.EaseBaseActivity;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.fragment.ConversationListFragment;

public class ChatRoomActivity extends EaseBaseActivity {
	private static final String TAG = ChatRoomActivity.class.getSimpleName();

	private ConversationListFragment mChatRoomFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.em_activity_chat_room);

		mChatRoomFragment = new ConversationListFragment();
		// The extras of the launching Intent become the fragment's arguments unchanged.
		mChatRoomFragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, mChatRoomFragment).commit();

		registerBoradcastReceiver();
	}
	
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ChatConstant.NEW_MESSAGE_COMMING);
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registered above contains only this action; the check keeps the refresh
			// tied to it if more actions are later added to the filter.
			if(intent.getAction().equals(ChatConstant.NEW_MESSAGE_COMMING)) {
				AppLog.LOG(TAG, "receive message from IM");
				mChatRoomFragment.refresh();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; without it the receiver would stay registered
		// after the activity is destroyed and keep the activity alive.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

}
