/*
 * Reacts to the result of loading the current rotating ad's image. A successful load starts that
 * ad's countdown on the owner's handler, and a failure removes the ad from the cache and then
 * fails or closes the view. It reads and writes the owner's fields directly.
 */
package com.db.android.api.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.db.android.api.AdCacheManager;
import com.db.android.api.listener.ImageListener;

class RotatingAdImageListener extends ImageListener {

    final RotatingAdView owner;

    RotatingAdImageListener(RotatingAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onImageLoaded(String url, ImageView adImageView, Bitmap bitmap) {
        // Only the first image of a showing marks the view as shown and tells the listener, but
        // every load, first or later, restarts the countdown from displaySeconds.
        if (!owner.isShowing) {
            owner.isShowing = true;
            owner.showStartTime = System.currentTimeMillis();
            if (owner.listener != null)
                owner.listener.onEnabledChanged(true);

        }
        owner.mHandler.sendEmptyMessage(owner.displaySeconds);
    }

    @Override
    public void onError(int code, String errorMessage) {
        // Before anything is visible, a failure disables the view; once ads have been shown, it
        // closes the rotation instead.
        if (!owner.isShowing) {
            AdCacheManager.getInstance(owner.activity).deleteByAdId(owner.currentAd.getAdId());
            owner.mHandler.sendEmptyMessage(BaseAdView2.MSG_FAILED);
            if (owner.listener != null)
                owner.listener.onEnabledChanged(false);
        } else {
            AdCacheManager.getInstance(owner.activity).deleteByAdId(owner.currentAd.getAdId());
            owner.mHandler.sendEmptyMessage(BaseAdView2.MSG_CLOSE);
        }
    }
}
