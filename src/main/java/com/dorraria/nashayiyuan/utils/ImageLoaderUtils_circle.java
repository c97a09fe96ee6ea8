/*
 * Builds a new Universal Image Loader option set for round avatars: cached in memory and on disk,
 * rotated by EXIF data, decoded at ARGB_8888 and drawn through CircleBitmapDisplayer.
 */
package com.dorraria.nashayiyuan.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * 圆形头像的显示配置。
 */
public class ImageLoaderUtils_circle {

    public static DisplayImageOptions MyDisplayImageOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new CircleBitmapDisplayer())
                .build();
    }
}
