// Stand-in for the Easemob IM SDK's com.easemob.chat.EMMessage (no registry serves the SDK).
// One chat message: sender, receiver, time, body, direction and string attributes.
// Outgoing messages come from the create*SendMessage factories; incoming ones only from
// EMChatManager.deliverMessage.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    /**
     * Only three kinds here; the SDK's Type also has image, voice, location and command messages.
     */
    public enum Type {
        TXT, VIDEO, FILE
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public Direct direct;

    private final String msgId = UUID.randomUUID().toString();
    private final long msgTime = System.currentTimeMillis();
    private final Type type;
    private final MessageBody body;
    private final Map<String, String> attributes = new HashMap<String, String>();
    private ChatType chatType = ChatType.Chat;
    private String from;
    private String to;
    boolean unread;

    EMMessage(Type type, Direct direct, String from, String to, MessageBody body) {
        this.type = type;
        this.direct = direct;
        this.from = from;
        this.to = to;
        this.body = body;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return new EMMessage(Type.TXT, Direct.SEND, EMChatManager.getInstance().getCurrentUser(), to,
                new TextMessageBody(content));
    }

    public static EMMessage createVideoSendMessage(String videoPath, String to) {
        return new EMMessage(Type.VIDEO, Direct.SEND, EMChatManager.getInstance().getCurrentUser(), to,
                new FileMessageBody(videoPath));
    }

    public static EMMessage createFileSendMessage(String filePath, String to) {
        return new EMMessage(Type.FILE, Direct.SEND, EMChatManager.getInstance().getCurrentUser(), to,
                new FileMessageBody(filePath));
    }

    /**
     * Attributes are strings only in this stub, while the SDK also has setters for int, boolean
     * and JSON values.
     */
    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public String getStringAttribute(String name, String defaultValue) {
        String value = attributes.get(name);
        return value == null ? defaultValue : value;
    }

    /** Attributes are kept as strings; "true" reads as true. */
    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        String value = attributes.get(name);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Type getType() {
        return type;
    }

    public MessageBody getBody() {
        return body;
    }
}
