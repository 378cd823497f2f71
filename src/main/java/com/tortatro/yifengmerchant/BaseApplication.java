/*
 * Runs once per process before any screen is created. It stores itself in a static field, copies
 * the package's version code and name into static fields, and then starts the image loader with
 * its default configuration and the IM UI layer. Both libraries are set up here so that every
 * later screen finds them ready.
 */
package com.tortatro.yifengmerchant;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.easemob.easeui.controller.EaseUI;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: keeps the instance for code without a Context, reads the version sent with
 * every request, sets up the image loader and starts the IM service (which logs in again the
 * account of an earlier start).
 */
public class BaseApplication extends Application {

    public static int appVersion;
    public static String appVerName;

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so that getInstance returns this object for everything that runs after this
        // line; before this line it returns null.
        instance = this;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // If the package lookup fails, appVersion keeps its default 0 and appVerName stays
            // null; startup goes on.
            appVersion = info.versionCode;
            appVerName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // ImageLoader must be initialised before any display call, and this is the earliest point
        // in the process.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        EaseUI.getInstance().init(this);
    }
}
