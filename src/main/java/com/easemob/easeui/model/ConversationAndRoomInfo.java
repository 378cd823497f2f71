/*
 * Pairs a chat room with its conversation in one public holder.
 */
package com.easemob.easeui.model;

import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMConversation;

public class ConversationAndRoomInfo {

	public EMChatRoom chatroom;
	public EMConversation conversation;

}
