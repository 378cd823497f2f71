/*
 * Collects once, in onCreate, every conversation that holds at least one message and binds them to
 * the list. A tap looks up the source message by the forward_msg_id extra, copies its text into a
 * new outgoing text message for the tapped conversation, sends it and closes the screen.
 */
package com.tortatro.yifengmerchant.im.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.ui.EaseBaseActivity;
import com.easemob.easeui.widget.EaseConversationList;
import com.tortatro.yifengmerchant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 转发消息: lists the conversations; a tap sends the text of the message forward_msg_id to that
 * conversation and closes.
 */
public class ForwardMessageActivity extends EaseBaseActivity {

	private EaseConversationList mListView;
	private List<EMConversation> mConversations = new ArrayList<EMConversation>();
	private String mForwardMsgId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.em_activity_forward_message);
		mForwardMsgId = getIntent().getStringExtra("forward_msg_id");

		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Empty conversations are left out, so only chats with some history can be picked as a
			// target.
			if (conversation.getAllMessages().size() != 0) {
				mConversations.add(conversation);
			}
		}
		mListView = (EaseConversationList) findViewById(R.id.list);
		mListView.init(mConversations);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				forward(mListView.getItem(position));
				// Runs straight after forward returns, without waiting for the send callback,
				// whose methods are all empty.
				finish();
			}
		});
	}

	private void forward(EMConversation conversation) {
		EMMessage source = EMChatManager.getInstance().getMessage(mForwardMsgId);
		String text = ((TextMessageBody) source.getBody()).getMessage();
		// The conversation's user name is the peer's name for a single chat and the group or room
		// id otherwise, so it serves as the recipient in every case.
		EMMessage message = EMMessage.createTxtSendMessage(text, conversation.getUserName());
		// Chat room is tested before group; any other conversation keeps the chat type that
		// createTxtSendMessage gave the message.
		if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
			message.setChatType(EMMessage.ChatType.ChatRoom);
		} else if (conversation.isGroup()) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String error) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
