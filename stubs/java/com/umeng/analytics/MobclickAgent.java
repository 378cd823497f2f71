// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), which no registry serves.
// Only the members the app calls; every call records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void openActivityDurationTrack(boolean enabled) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }
}
