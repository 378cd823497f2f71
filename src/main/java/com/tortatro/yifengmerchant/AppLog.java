/*
 * Sends every debug message of the app to logcat at debug level through one static call.
 */
package com.tortatro.yifengmerchant;

import android.util.Log;

/**
 * Debug logging; a null msg is logged as "null" (android.util.Log refuses null).
 */
public class AppLog {

    public static void LOG(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
