// Stand-in for the Easemob IM SDK's com.easemob.chat.EMChatManager (no registry serves the SDK).
// The IM service in memory: login takes any non-empty account and password (the backend hands
// the account out at /material/im/getEaseAccount); like the SDK, it keeps the logged-in account
// across starts (in the app's SharedPreferences) and restores it when the app starts (init,
// called by EaseUI.init); conversations and their messages live here; sending stores the
// message and calls its callback; registered listeners get the events.
//
// deliverMessage is the one entry point for incoming messages: it does what the IM service does
// when a message reaches this device (stores it, unread, in its conversation and raises
// EventNewMessage to every registered listener). Tests use it to play the other side.
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
    private final List<EMEventListener> listeners = new CopyOnWriteArrayList<EMEventListener>();
    private String currentUser;
    private SharedPreferences session;

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * The app's start: the account logged in at an earlier start is logged in again, as the SDK's
     * auto-login does; conversations kept for another account are gone, and no listener of an
     * earlier start is left.
     */
    public synchronized void init(Context context) {
        listeners.clear();
        session = context.getApplicationContext().getSharedPreferences("easemob_session", Context.MODE_PRIVATE);
        String user = session.getString("user", null);
        if (user == null || !user.equals(currentUser)) {
            conversations.clear();
        }
        currentUser = user;
    }

    /**
     * Any non-empty name and password log in here, and the callback runs at once on the caller's
     * thread; the SDK checks the account with its server and answers asynchronously.
     */
    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.length() == 0 || password == null || password.length() == 0) {
            callback.onError(1, "invalid username or password");
            return;
        }
        currentUser = username;
        if (session != null) {
            session.edit().putString("user", username).commit();
        }
        callback.onSuccess();
    }

    /**
     * This is true whenever an account is set, with no network involved, unlike the SDK, which
     * reports its live server connection.
     */
    public boolean isConnected() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /** A copy of the table of conversations, by user name or group id. */
    public Hashtable<String, EMConversation> getAllConversations() {
        return new Hashtable<String, EMConversation>(conversations);
    }

    public synchronized EMConversation getConversation(String username, EMConversation.EMConversationType type) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username, type);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    /**
     * isGroup and deleteMessages are ignored here, and the conversation is always dropped from
     * memory; in the SDK the last flag chooses whether stored messages are removed too.
     */
    public boolean deleteConversation(String username, boolean isGroup, boolean deleteMessages) {
        return conversations.remove(username) != null;
    }

    public EMMessage getMessage(String msgId) {
        for (EMConversation conversation : getAllConversations().values()) {
            EMMessage message = conversation.getMessage(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /**
     * Sending never fails here, and onSuccess runs at once on the caller's thread; the SDK sends
     * in the background and can report onError.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        conversationOf(message).addMessage(message);
        callback.onSuccess();
    }

    public void registerEventListener(EMEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterEventListener(EMEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Delivers an incoming text message as the IM service would: it lands unread in its
     * conversation (the sender's for a single chat, the group's or room's otherwise) and every
     * registered listener gets EventNewMessage with it, on the caller's thread.
     *
     * @param from       the sender's IM user name
     * @param to         this user's IM name for a single chat, else the group or room id
     * @param attributes extra string attributes (such as "type"), or null
     */
    public EMMessage deliverMessage(String from, String to, EMMessage.ChatType chatType, String text,
                                    Map<String, String> attributes) {
        EMMessage message = new EMMessage(EMMessage.Type.TXT, EMMessage.Direct.RECEIVE, from, to,
                new TextMessageBody(text));
        message.setChatType(chatType);
        if (attributes != null) {
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                message.setAttribute(entry.getKey(), entry.getValue());
            }
        }
        message.unread = true;
        conversationOf(message).addMessage(message);
        EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message);
        for (EMEventListener listener : listeners) {
            listener.onEvent(event);
        }
        return message;
    }

    private EMConversation conversationOf(EMMessage message) {
        switch (message.getChatType()) {
            case GroupChat:
                return getConversation(message.getTo(), EMConversation.EMConversationType.GroupChat);
            case ChatRoom:
                return getConversation(message.getTo(), EMConversation.EMConversationType.ChatRoom);
            default:
                String peer = message.direct == EMMessage.Direct.RECEIVE ? message.getFrom() : message.getTo();
                return getConversation(peer, EMConversation.EMConversationType.Chat);
        }
    }
}
