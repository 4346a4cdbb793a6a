/*
 * Finishes a picture ad for InterstitialAdView once ImageLoader reports the result. On the first
 * successful load, it marks the record saved (isSave 1), stores it, sets the controller as showing
 * with a new start time, and tells the listener the ad is enabled. On an error before showing, it
 * deletes the ad from the cache, posts MSG_FAILED so handleMessage releases the view, and reports
 * the ad disabled. Both callbacks do nothing once the controller is showing.
 */
package com.db.android.api.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.db.android.api.AdCacheManager;
import com.db.android.api.listener.ImageListener;
import com.db.android.api.model.AdRecord;

class PictureLoadCallback extends ImageListener {
    final InterstitialAdView controller;
    final AdRecord adInfo;

    PictureLoadCallback(InterstitialAdView controller, AdRecord adInfo) {
        this.controller = controller;
        this.adInfo = adInfo;
    }

    @Override
    public void onImageLoaded(String url, ImageView view, Bitmap bitmap) {
        if (!controller.isShowing) {
            adInfo.setIsSave(1);
            AdCacheManager.getInstance(controller.activity).saveAd(adInfo);
            controller.isShowing = true;
            controller.showStartTime = System.currentTimeMillis();
            if (controller.listener != null)
                controller.listener.onEnabledChanged(true);
        }
    }

    @Override
    public void onError(int failCode, String message) {
        if (!controller.isShowing) {
            AdCacheManager.getInstance(controller.activity).deleteByAdId(adInfo.getAdId());
            controller.mHandler.sendEmptyMessage(BaseAdView2.MSG_FAILED);
            if (controller.listener != null)
                controller.listener.onEnabledChanged(false);
        }
    }
}
