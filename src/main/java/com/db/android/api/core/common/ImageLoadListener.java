package com.db.android.api.core.common;

import android.graphics.Bitmap;

/**
 * Told when BitmapLoader has shown an image or failed to.
 */
public interface ImageLoadListener {
    /**
     * onLoadFailed carries no URL or cause, so a listener shared by several loads cannot tell
     * which one failed.
     */
    void onBitmapLoaded(Bitmap bitmap, String url);

    void onLoadFailed();
}
