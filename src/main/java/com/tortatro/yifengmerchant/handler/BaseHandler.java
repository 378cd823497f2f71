/*
 * Forwards each message this handler receives to a listener, tagging it with an action string so
 * one listener can tell several handlers apart. The listener is held only weakly, so messages that
 * arrive after it has been collected are dropped.
 */
package com.tortatro.yifengmerchant.handler;

import android.os.Handler;
import android.os.Message;

import com.tortatro.yifengmerchant.listener.HandleMessageListener;

import java.lang.ref.WeakReference;

public class BaseHandler extends Handler {

    WeakReference<HandleMessageListener> mActivityReference;
    String mAction = "default";

    public BaseHandler(HandleMessageListener act) {
        this.mActivityReference = new WeakReference<HandleMessageListener>(act);
    }

    public BaseHandler(HandleMessageListener act, String action) {
        this.mActivityReference = new WeakReference<HandleMessageListener>(act);
        mAction = action;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        HandleMessageListener act = mActivityReference.get();
        if(act != null) {
            act.handleMessage(msg, mAction);
        }
    }
}
