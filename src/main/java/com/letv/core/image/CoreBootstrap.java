/*
 * Sets up the shared Universal Image Loader once with the app context and a default option set
 * that caches in memory and on disk.
 */
package com.letv.core.image;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载初始化
 */
public class CoreBootstrap {
    private static DisplayImageOptions sDefaultOptions;

    public static void init(Context context) {
        // Repeat calls do nothing once the loader is initialised.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(getDefaultOptions()).build());
        }
    }

    public static DisplayImageOptions getDefaultOptions() {
        // Built on first use and then reused by every caller.
        if (sDefaultOptions == null) {
            sDefaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        }
        return sDefaultOptions;
    }
}
