/*
 * Renders a chat row whose look depends on message direction. Received messages use the material
 * request layout and make the offer text visible. Sent messages use the request comment layout,
 * with the timestamp and bubble hidden. onSetUpView relies on the views looked up in
 * onFindViewById, and clicks and updates do nothing.
 */
package com.tortatro.yifengmerchant.im.widget;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.R;

public class ChatRowFirstRequest extends EaseChatRow{
	
	private static final String TAG = ChatRowFirstRequest.class.getSimpleName();
	
	private RelativeLayout mBubbleField;
	private TextView mOfferDisplayTV;
	private String mGroupId;
	
	public ChatRowFirstRequest(Context context, EMMessage message, int position, BaseAdapter adapter, String chatUserName) {
		super(context, message, position, adapter);
		mGroupId = chatUserName;
	}

	@Override
	protected void onInflatView() {
		inflater.inflate(message.direct == EMMessage.Direct.RECEIVE ?
				R.layout.em_row_received_material_request : R.layout.em_row_sent_user_request_comment, this);
	}

	@Override
	protected void onFindViewById() {
		mBubbleField = (RelativeLayout) findViewById(R.id.bubble_field);
		mOfferDisplayTV = (TextView) findViewById(R.id.offer_display);
	}

	@Override
	protected void onUpdateView() {
		
	}

	@Override
	protected void onSetUpView() {
		// Sent rows keep only the comment content; the early return skips the received-side setup.
		if(message.direct == EMMessage.Direct.SEND){
			timeStampView.setVisibility(View.GONE);
			mBubbleField.setVisibility(View.GONE);
			AppLog.LOG(TAG, "hide othe view, only show comment");
			return;
		}else if(message.direct == EMMessage.Direct.RECEIVE){
			mOfferDisplayTV.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onBubbleClick() {
	
	}
}
