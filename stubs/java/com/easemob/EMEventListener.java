// Stand-in for the Easemob IM SDK's com.easemob.EMEventListener (no registry serves the SDK).
// Registered with EMChatManager.registerEventListener; gets every event the stand-in raises.
package com.easemob;

public interface EMEventListener {

    void onEvent(EMNotifierEvent event);
}
