/*
 * Two bitmap helpers: one reads an image's dimensions without loading pixels, the other decodes a
 * resource at two bytes per pixel.
 */
package com.tortatro.yifengmerchant.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtils {

    /**
     * Reads only the image's size (outWidth, outHeight) without decoding its pixels.
     */
    public static BitmapFactory.Options getImageSizeByPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds the call returns null and writes the size into options; an
        // unreadable file leaves outWidth at -1.
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * A bitmap resource decoded in RGB_565 to save memory.
     */
    public static Drawable readBitmapDrawable(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 has no alpha, so transparent parts of the image aren't kept.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, options);
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
