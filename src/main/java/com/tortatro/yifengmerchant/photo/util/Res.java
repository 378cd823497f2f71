/*
 * Keeps the application context, not the one passed in, so a screen given to init isn't retained.
 */
package com.tortatro.yifengmerchant.photo.util;

import android.content.Context;

/**
 * Holds the application context for the photo screens.
 */
public class Res {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
