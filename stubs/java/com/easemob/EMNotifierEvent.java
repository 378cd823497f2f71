// Stand-in for the Easemob IM SDK's com.easemob.EMNotifierEvent (no registry serves the SDK).
// An event handed to EMEventListener: its kind and its data (the EMMessage for a new message).
package com.easemob;

public class EMNotifierEvent {

    public enum Event {
        EventNewMessage, EventOfflineMessage, EventConversationListChanged
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
