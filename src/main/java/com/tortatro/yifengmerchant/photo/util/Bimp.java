/*
 * One static list shared by every screen, so items stay until some screen removes them.
 */
package com.tortatro.yifengmerchant.photo.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 选中的图片: the album and the camera put their pictures here, the screens that upload take them
 * out.
 */
public class Bimp {
    public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
