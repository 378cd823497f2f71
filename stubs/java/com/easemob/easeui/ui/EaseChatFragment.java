// Stand-in for EaseUI's com.easemob.easeui.ui.EaseChatFragment (EaseUI is not served by any registry).
// The chat screen, from the layout ease_fragment_chat: a title bar (R.id.title_bar), the
// conversation's messages and the input menu (R.id.input_menu) whose send button sends the text.
// Its arguments are the extras "userId" (peer user name or group id) and "chatType" (1 single,
// 2 group, 3 chat room). While shown it is registered with the IM service for events, so new
// messages reach onEvent. A subclass hooks in through EaseChatFragmentListener.
package com.easemob.easeui.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.EaseConstant;
import com.easemob.easeui.widget.EaseChatInputMenu;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.tortatro.yifengmerchant.R;

public class EaseChatFragment extends EaseBaseFragment implements EMEventListener {

    public interface EaseChatFragmentListener {
        /** Sets extra attributes on every message this screen sends. */
        void onSetMessageAttributes(EMMessage message);

        /** The app's own rows, or null. */
        EaseCustomChatRowProvider onSetCustomChatRowProvider();

        /** The title bar's right area was clicked. */
        void onEnterToChatDetails();

        void onAvatarClick(String username);

        /** @return true when handled, so the row's own click does not run */
        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        /** @return true when handled */
        boolean onExtendMenuItemClick(int itemId, View view);
    }

    protected int chatType;
    protected String toChatUsername;
    protected EaseTitleBar titleBar;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected EMConversation conversation;
    protected ClipboardManager clipboard;
    protected EMMessage contextMenuMessage;
    protected EaseChatInputMenu.EaseChatExtendMenuItemClickListener extendMenuItemClickListener;

    private EaseChatFragmentListener chatFragmentListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    protected void initView() {
        Bundle fragmentArgs = getArguments();
        chatType = fragmentArgs.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        toChatUsername = fragmentArgs.getString(EaseConstant.EXTRA_USER_ID);
        titleBar = (EaseTitleBar) getView().findViewById(R.id.title_bar);
        messageList = (EaseChatMessageList) getView().findViewById(R.id.message_list);
        inputMenu = (EaseChatInputMenu) getView().findViewById(R.id.input_menu);
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        extendMenuItemClickListener = new EaseChatInputMenu.EaseChatExtendMenuItemClickListener() {
            @Override
            public void onClick(int itemId, View view) {
                if (chatFragmentListener != null) {
                    // The boolean result is dropped here; in EaseUI, a false result lets the chat
                    // screen handle its built-in items itself.
                    chatFragmentListener.onExtendMenuItemClick(itemId, view);
                }
            }
        };
    }

    @Override
    protected void setUpView() {
        // Shows the raw user name or group id, while EaseUI's chat screen shows the user's nick
        // name or the group's name.
        titleBar.setTitle(toChatUsername);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatFragmentListener != null) {
                    chatFragmentListener.onEnterToChatDetails();
                }
            }
        });

        EMConversation.EMConversationType type = EMConversation.EMConversationType.Chat;
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            type = EMConversation.EMConversationType.GroupChat;
        } else if (chatType == EaseConstant.CHATTYPE_CHATROOM) {
            type = EMConversation.EMConversationType.ChatRoom;
        }
        conversation = EMChatManager.getInstance().getConversation(toChatUsername, type);
        conversation.markAllMessagesAsRead();

        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
            @Override
            public boolean onBubbleClick(EMMessage message) {
                return chatFragmentListener != null && chatFragmentListener.onMessageBubbleClick(message);
            }

            @Override
            public void onBubbleLongClick(EMMessage message) {
                contextMenuMessage = message;
                if (chatFragmentListener != null) {
                    chatFragmentListener.onMessageBubbleLongClick(message);
                }
            }

            @Override
            public void onUserAvatarClick(String username) {
                if (chatFragmentListener != null) {
                    chatFragmentListener.onAvatarClick(username);
                }
            }
        });
        messageList.init(conversation, chatFragmentListener == null ? null : chatFragmentListener.onSetCustomChatRowProvider());

        registerExtendMenuItem();
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
            }
        });
    }

    /** Adds the extend menu's items; the stand-in has none of its own, a subclass adds its items. */
    protected void registerExtendMenuItem() {
    }

    public void setChatFragmentListener(EaseChatFragmentListener chatFragmentListener) {
        this.chatFragmentListener = chatFragmentListener;
    }

    /** A hook for subclasses; the stand-in itself does not consult it. */
    public boolean checkLoginStatus() {
        return EMChatManager.getInstance().isConnected();
    }

    public void sendVideoMessage(String videoPath, String thumbPath, int length) {
        // thumbPath and length are ignored in this stub, unlike EaseUI, which puts them into the
        // video message body.
        sendMessage(EMMessage.createVideoSendMessage(videoPath, toChatUsername));
    }

    public void sendFileByUri(Uri uri) {
        String path = uri.getPath();
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = null;
            Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }
        if (path != null) {
            sendMessage(EMMessage.createFileSendMessage(path, toChatUsername));
        }
    }

    /** Sets the subclass's attributes and the chat type, sends and shows the message. */
    protected void sendMessage(EMMessage message) {
        if (chatFragmentListener != null) {
            chatFragmentListener.onSetMessageAttributes(message);
        }
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == EaseConstant.CHATTYPE_CHATROOM) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                messageList.refreshSelectLast();
            }

            @Override
            public void onError(int code, String error) {
                messageList.refresh();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        EMChatManager.getInstance().registerEventListener(this);
        conversation.markAllMessagesAsRead();
        messageList.refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        EMChatManager.getInstance().unregisterEventListener(this);
    }

    /** A new message of this conversation is read at once, since it shows here. */
    @Override
    public void onEvent(EMNotifierEvent event) {
        if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage) {
            EMMessage message = (EMMessage) event.getData();
            // Only marks the messages read and does not refresh the list, unlike EaseUI, which
            // also shows the new message at once.
            if (conversation.getMessage(message.getMsgId()) != null) {
                conversation.markAllMessagesAsRead();
            }
        }
    }
}
