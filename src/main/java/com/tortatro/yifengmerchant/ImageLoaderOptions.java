/*
 * Builds the two DisplayImageOptions objects once, in a lazily created singleton, so that every
 * image load reuses the same settings. Callers pick the cached or the uncached set through the two
 * getters.
 */
package com.tortatro.yifengmerchant;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options shared by every image load: cached in memory and on disk, or not cached at all
 * (for images that change on every request, such as the verification code).
 */
public class ImageLoaderOptions {

    private static ImageLoaderOptions instance;

    private DisplayImageOptions options;
    private DisplayImageOptions nonCacheOptions;

    /**
     * Both sets decode to RGB_565, which uses two bytes per pixel and no alpha, half the memory of
     * ARGB_8888. Transparent images lose their transparency.
     */
    private ImageLoaderOptions() {
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        nonCacheOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Synchronized so that two threads asking for the first time at once cannot build two
     * instances.
     */
    public static synchronized ImageLoaderOptions getInstance() {
        if (instance == null) {
            instance = new ImageLoaderOptions();
        }
        return instance;
    }

    public DisplayImageOptions getImageLoaderOptions() {
        return options;
    }

    public DisplayImageOptions getNonCacheImageLoaderOptions() {
        return nonCacheOptions;
    }
}
