// Stand-in for EaseUI's chat message list (EaseUI is not served by any registry).
// The messages of one conversation, oldest first: the app's rows (through its
// EaseCustomChatRowProvider) for the messages it draws, EaseChatRowText for the others.
package com.easemob.easeui.widget;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.easemob.easeui.widget.chatrow.EaseChatRowText;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView set up by init(conversation, provider) here, where EaseUI's message list is a
 * RelativeLayout that wraps a ListView and a swipe-to-refresh layout and is set up by
 * init(toChatUsername, chatType, provider).
 */
public class EaseChatMessageList extends ListView {

    public interface MessageListItemClickListener {
        /** @return true when the click was handled, so the row does nothing more */
        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onUserAvatarClick(String username);
    }

    private EMConversation conversation;
    private EaseCustomChatRowProvider rowProvider;
    private MessageListItemClickListener itemClickListener;
    private MessageAdapter adapter;

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
    }

    public void init(EMConversation conversation, EaseCustomChatRowProvider rowProvider) {
        this.conversation = conversation;
        this.rowProvider = rowProvider;
        adapter = new MessageAdapter();
        setAdapter(adapter);
        refreshSelectLast();
    }

    public void setItemClickListener(MessageListItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /** Shows the conversation's messages as they are now; may be called from any thread. */
    public void refresh() {
        refresh(false);
    }

    /** As refresh, and scrolls to the newest message. */
    public void refreshSelectLast() {
        refresh(true);
    }

    private void refresh(final boolean selectLast) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    refresh(selectLast);
                }
            });
            return;
        }
        adapter.messages = conversation.getAllMessages();
        adapter.notifyDataSetChanged();
        if (selectLast && adapter.getCount() > 0) {
            setSelection(adapter.getCount() - 1);
        }
    }

    private class MessageAdapter extends BaseAdapter {

        List<EMMessage> messages = new ArrayList<EMMessage>();

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /** Type 0 is EaseUI's own row; the app's row types keep their numbers (1 and up). */
        @Override
        public int getViewTypeCount() {
            // There is one built-in row type. EaseUI's adapter instead has separate built-in types
            // for sent and received text, image, voice, video, file and location messages. Here
            // every message the provider leaves unclaimed is drawn as plain text.
            return (rowProvider == null ? 0 : rowProvider.getCustomChatRowTypeCount()) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int type = rowProvider == null ? 0 : rowProvider.getCustomChatRowType(getItem(position));
            return type > 0 ? type : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            EaseChatRow row = (EaseChatRow) convertView;
            if (row == null) {
                if (getItemViewType(position) > 0) {
                    row = rowProvider.getCustomChatRow(message, position, this);
                }
                if (row == null) {
                    row = new EaseChatRowText(getContext(), message, position, this);
                }
            }
            row.setUpView(message, itemClickListener);
            return row;
        }
    }
}
