/*
 * Pairs an image path with an optional bitmap for the photo screens.
 */
package com.tortatro.yifengmerchant.photo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * One picture: a file path, a bitmap, or both.
 */
public class ImageItem {
    private String imagePath;
    private Bitmap bitmap;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Decodes the picture from its path when no bitmap is held.
     */
    public Bitmap getBitmap() {
        if (bitmap == null && imagePath != null) {
            // The result isn't kept, so each call decodes the file again at full size; decodeFile
            // returns null if it can't.
            return BitmapFactory.decodeFile(imagePath);
        }
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
