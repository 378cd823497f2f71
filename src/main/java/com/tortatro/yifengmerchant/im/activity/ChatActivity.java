/*
 * Shows one chat by adding a ChatFragment to the container view and handing it the launching
 * intent's extras, unchanged, as its arguments.
 */
package com.tortatro.yifengmerchant.im.activity;

import android.os.Bundle;
import android.view.Window;

import com.easemob.easeui.ui.EaseBaseActivity;
import com.tortatro.yifengmerchant.R;

/**
 * 聊天页面: hosts ChatFragment, which reads the extras userId (peer user name or group id) and
 * chatType (2 group, 3 chat room, none for a single chat) as its arguments.
 */
public class ChatActivity extends EaseBaseActivity {

	private ChatFragment chatFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView because Android rejects window feature requests once the
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.em_activity_chat);

		chatFragment = new ChatFragment();
		chatFragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
	}
}
