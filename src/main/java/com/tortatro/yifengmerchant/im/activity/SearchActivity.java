/*
 * Filters the local conversations as the user types. Every edit trims the query and rebuilds the
 * result list in place, then refreshes the list view and shows or hides the no-result text. A
 * conversation matches on its user name, its group name, the user's nick or any text message,
 * checked in that order, and the first hit wins. A tap opens ChatActivity with the extras that
 * screen expects for that kind of conversation.
 */
package com.tortatro.yifengmerchant.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.ui.EaseBaseActivity;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.easeui.widget.EaseConversationList;
import com.tortatro.yifengmerchant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索会话: lists the conversations whose name (user, nick or group name) or text messages hold
 * the typed text; a tap opens the chat.
 */
public class SearchActivity extends EaseBaseActivity {

	private EditText mQuery;
	private EaseConversationList mListView;
	private TextView mNoResult;
	/**
	 * Bound to the list view once in onCreate and afterwards only cleared and refilled, so the
	 * view keeps the same backing list.
	 */
	private List<EMConversation> mResult = new ArrayList<EMConversation>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.em_activity_search);
		mQuery = (EditText) findViewById(R.id.query);
		mListView = (EaseConversationList) findViewById(R.id.search_list);
		mNoResult = (TextView) findViewById(R.id.no_content);
		mListView.init(mResult);

		mQuery.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed first, so a query of nothing but spaces counts as empty and clears the
				// results.
				search(s.toString().trim());
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMConversation conversation = mListView.getItem(position);
				Intent intent = new Intent(SearchActivity.this, ChatActivity.class);
				// Group-type conversations get chatType 3 for a chat room and 2 otherwise; single
				// chats carry no chatType at all.
				if (conversation.isGroup()) {
					if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
						intent.putExtra("chatType", 3);
					} else {
						intent.putExtra("chatType", 2);
					}
				}
				intent.putExtra("userId", conversation.getUserName());
				startActivity(intent);
			}
		});
	}

	private void search(String text) {
		// Cleared before the length test, so an empty query ends with an empty list.
		mResult.clear();
		if (text.length() > 0) {
			for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
				if (conversation.getAllMessages().size() != 0 && matches(conversation, text)) {
					mResult.add(conversation);
				}
			}
		}
		mListView.notifyDataChange();
		// Shown only for a non-empty query without hits: typing "abc" with no match shows it, and
		// deleting back to "" hides it again.
		mNoResult.setVisibility(text.length() > 0 && mResult.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private boolean matches(EMConversation conversation, String text) {
		String username = conversation.getUserName();
		if (username.contains(text)) {
			return true;
		}
		// The group name is tested only when the group manager holds a group under this id.
		EMGroup group = EMGroupManager.getInstance().getGroup(username);
		if (group != null && group.getGroupName().contains(text)) {
			return true;
		}
		EaseUser user = EaseUserUtils.getUserInfo(username);
		if (user != null && user.getNick() != null && user.getNick().contains(text)) {
			return true;
		}
		// Only text bodies are searched, and the scan stops at the first message that contains the
		// query.
		for (EMMessage message : conversation.getAllMessages()) {
			if (message.getBody() instanceof TextMessageBody
					&& ((TextMessageBody) message.getBody()).getMessage().contains(text)) {
				return true;
			}
		}
		return false;
	}
}
