// Stand-in for the Easemob IM SDK's com.easemob.util.PathUtil (no registry serves the SDK).
// Where the IM service keeps its files; the app writes video thumbnails into getImagePath().
package com.easemob.util;

import android.os.Environment;

import java.io.File;

public class PathUtil {

    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    public File getImagePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "im/image");
        dir.mkdirs();
        return dir;
    }
}
