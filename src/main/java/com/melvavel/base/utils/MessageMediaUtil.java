package com.melvavel.base.utils;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * Size limits above which a picked image or video is sent as a plain file.
 */
public class MessageMediaUtil {

    public static final long MAX_IMAGE_BYTES = 20L * 1024 * 1024;
    public static final long MAX_VIDEO_BYTES = 100L * 1024 * 1024;

    public static boolean isImageOverSize(LocalMedia media, long size) {
        return size > MAX_IMAGE_BYTES;
    }

    public static boolean isVideoOverSize(long size) {
        return size > MAX_VIDEO_BYTES;
    }
}
