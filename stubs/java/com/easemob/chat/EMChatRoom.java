// Stand-in for the Easemob IM SDK's com.easemob.chat.EMChatRoom (no registry serves the SDK).
// The app names the type only (com.easemob.easeui.model.ConversationAndRoomInfo).
package com.easemob.chat;

/**
 * Empty here, unlike the SDK's chat room, which carries the room's id and name.
 */
public class EMChatRoom {
}
