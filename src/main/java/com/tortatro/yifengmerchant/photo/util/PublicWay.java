package com.tortatro.yifengmerchant.photo.util;

/**
 * 图片选择的设置
 */
public class PublicWay {
    /**
     * 相册最多可选的图片数
     */
    public static int num = 5;

    /**
     * 上传图片的最小边长, 也是裁剪的输出边长
     */
    public static final int UPLOAD_IMAGE_WIDTH = 800;
}
