/*
 * Creates photo files in the app's folder on external storage and copies a file byte for byte.
 */
package com.tortatro.yifengmerchant.photo.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 照片文件
 */
public class FileUtils {

    /**
     * A new file for a photo, named by the time, in the app's folder on the sd card.
     */
    public static File createPhotoFile() {
        File dir = new File(Environment.getExternalStorageDirectory(), "yifengmerchant/photo");
        dir.mkdirs();
        // Names come from the current millisecond, so two calls within one millisecond return the
        // same file.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * 复制文件
     */
    public static boolean copyFileTo(File srcFile, File destFile) throws IOException {
        // A missing path or a directory returns false before any stream opens, leaving destFile
        // untouched.
        if (!srcFile.isFile()) {
            return false;
        }
        InputStream in = new FileInputStream(srcFile);
        // FileOutputStream truncates an existing destFile, so the copy replaces it rather than
        // appending.
        OutputStream out = new FileOutputStream(destFile);
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        out.close();
        in.close();
        return true;
    }
}
