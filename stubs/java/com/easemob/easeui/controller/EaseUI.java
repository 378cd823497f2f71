// Stand-in for EaseUI's com.easemob.easeui.controller.EaseUI (EaseUI is not served by any registry).
// Holds the notifier and the app's source of user profiles (nick names) for EaseUI's views; init
// also starts the IM service (which logs in again the account kept from an earlier start).
package com.easemob.easeui.controller;

import android.content.Context;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.domain.EaseUser;

public class EaseUI {

    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }

    private static final EaseUI instance = new EaseUI();

    private EaseNotifier notifier;
    private EaseUserProfileProvider userProvider;

    public static EaseUI getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (notifier == null || notifier.context != context.getApplicationContext()) {
            notifier = new EaseNotifier(context.getApplicationContext());
            EMChatManager.getInstance().init(context);
        }
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }

    public void setUserProfileProvider(EaseUserProfileProvider userProvider) {
        this.userProvider = userProvider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }
}
