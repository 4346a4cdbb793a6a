/*
 * Reacts to the single ad's image load. The first successful load marks the view as shown, starts
 * the countdown from displaySeconds and enables the listener. A failure before showing removes the
 * ad from the cache and fails the view.
 */
package com.db.android.api.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.db.android.api.AdCacheManager;
import com.db.android.api.listener.ImageListener;
import com.db.android.api.model.AdRecord;

class SingleAdImageListener extends ImageListener {

    final SingleAdView owner;
    final AdRecord ad;

    SingleAdImageListener(SingleAdView owner, AdRecord ad) {
        this.owner = owner;
        this.ad = ad;
    }

    @Override
    public void onImageLoaded(String url, ImageView adImageView, Bitmap bitmap) {
        // Later loads while the ad is showing are ignored, so the countdown is not restarted.
        if (!owner.isShowing) {
            owner.isShowing = true;
            owner.showStartTime = System.currentTimeMillis();
            owner.mHandler.sendEmptyMessage(owner.displaySeconds);
            if (owner.listener != null)
                owner.listener.onEnabledChanged(true);
        }
    }

    @Override
    public void onError(int code, String errorMessage) {
        // Errors that arrive after the ad is showing are ignored.
        if (!owner.isShowing) {
            AdCacheManager.getInstance(owner.activity).deleteByAdId(ad.getAdId());
            owner.mHandler.sendEmptyMessage(BaseAdView2.MSG_FAILED);
            if (owner.listener != null)
                owner.listener.onEnabledChanged(false);
        }
    }
}
