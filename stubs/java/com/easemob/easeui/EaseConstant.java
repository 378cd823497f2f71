// Stand-in for EaseUI's com.easemob.easeui.EaseConstant (EaseUI is not served by any registry).
// The extras a chat screen reads: the peer ("userId") and the chat type ("chatType").
package com.easemob.easeui;

public class EaseConstant {

    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_CHAT_TYPE = "chatType";

    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;
}
