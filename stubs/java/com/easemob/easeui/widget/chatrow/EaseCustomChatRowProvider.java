// Stand-in for EaseUI's com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider (EaseUI is not served by any registry).
// The app's own message rows: how many row types it has (numbered from 1), the type of a message
// (0 = none of them) and the row for a message.
package com.easemob.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;

public interface EaseCustomChatRowProvider {

    int getCustomChatRowTypeCount();

    int getCustomChatRowType(EMMessage message);

    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
