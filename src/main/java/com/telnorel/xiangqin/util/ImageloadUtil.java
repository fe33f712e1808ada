package com.telnorel.xiangqin.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up Universal Image Loader, which every displayImage call in the screens goes through.
 */
public class ImageloadUtil {

    private static DisplayImageOptions defaultOptions;

    /**
     * The options used when a screen passes none: cached in memory and on disk.
     */
    public static void initConfig() {
        // Must run before initImageLoader, which reads defaultOptions when it builds the
        // configuration. considerExifParams rotates images by their EXIF orientation.
        defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);
    }
}
