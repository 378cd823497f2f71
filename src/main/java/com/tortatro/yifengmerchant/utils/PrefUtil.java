/*
 * Stores and reads string values in one private SharedPreferences file that both methods open by
 * PREF_NAME, so what putString writes under a key is what getString returns for it.
 */
package com.tortatro.yifengmerchant.utils;

import android.content.Context;

/**
 * String settings of the app, kept in the "yifeng_merchant" preferences.
 */
public class PrefUtil {
    private static final String PREF_NAME = "yifeng_merchant";

    /**
     * null when the key was never set.
     */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        // commit blocks until the write is stored instead of saving in the background.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
