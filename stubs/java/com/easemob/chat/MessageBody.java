// Stand-in for the Easemob IM SDK's com.easemob.chat.MessageBody (no registry serves the SDK).
// The body of an EMMessage; the app casts it to TextMessageBody.
package com.easemob.chat;

public abstract class MessageBody {
}
