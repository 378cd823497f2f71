// Stand-in for Tencent XG push (com.tencent.android.tpush.XGPushManager), which no registry
// serves. Registration always succeeds: the callback gets a device token on the main thread.
// Unregistering does nothing.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XGPushManager {

    public static void registerPush(Context context, final String account, final XGIOperateCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Registration always succeeds here with a token built from the account. Real XG
                // registration contacts its service and can call onFail.
                callback.onSuccess("token-" + account, 0);
            }
        });
    }

    public static void unregisterPush(Context context) {
    }
}
