/*
 * Chat row for a call record: the inflated layout's content view gets the message text, and the
 * whole row is placed to one side depending on who sent it.
 */
package com.tortatro.yifengmerchant.im.activity;

import android.content.Context;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.tortatro.yifengmerchant.R;

/**
 * Row of a voice or video call record: the record's text.
 */
public class ChatRowVoiceCall extends EaseChatRow {

	private TextView mContentView;

	public ChatRowVoiceCall(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflatView() {
		inflater.inflate(R.layout.em_row_voice_call, this);
	}

	@Override
	protected void onFindViewById() {
		mContentView = (TextView) findViewById(R.id.content);
	}

	@Override
	protected void onUpdateView() {

	}

	@Override
	protected void onSetUpView() {
		// Casts the body to TextMessageBody, so a call record must arrive as a text message; its
		// wording is exactly that text.
		mContentView.setText(((TextMessageBody) message.getBody()).getMessage());
		// Sent records sit on the right and received ones on the left, matching the usual bubble
		// sides.
		setGravity(message.direct == EMMessage.Direct.SEND ? Gravity.RIGHT : Gravity.LEFT);
	}

	@Override
	protected void onBubbleClick() {

	}
}
