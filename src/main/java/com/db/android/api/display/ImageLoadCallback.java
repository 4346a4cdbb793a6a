/*
 * Receives the result of loading one picture-ad image. The first successful load starts the
 * seconds countdown and the next-image timer; later loads only refocus the view. A failure before
 * anything is shown deletes the ad from the cache and posts MSG_FAILED.
 */
package com.db.android.api.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.db.android.api.AdCacheManager;
import com.db.android.api.listener.ImageListener;
import com.db.android.api.model.AdRecord;

/**
 * Image loading callback for picture ads
 */
class ImageLoadCallback extends ImageListener {

    private final SplashAd owner;
    final AdRecord adInfo;
    ImageLoadCallback(SplashAd adView, AdRecord data) {
        this.owner = adView;
        this.adInfo = data;
    }

    @Override
    public void onImageLoaded(String url, ImageView imageView, Bitmap bm) {
        // Only the first image starts the timers; later images in the rotation arrive here with
        // isShowing already true.
        if (!owner.isShowing) {
            owner.isShowing = true;
            owner.showStartTime = System.currentTimeMillis();
            owner.mHandler.sendEmptyMessage(owner.displaySeconds);
            // The what value is imageDelay itself, which handleMessage uses to recognize the
            // next-image message; with 5 seconds and 2 URLs it fires after 2500 ms.
            owner.mHandler.sendEmptyMessageDelayed(owner.imageDelay, owner.imageDelay);
            //Image loaded: tell host app the ad is shown
            if (null != owner.listener) {
                owner.listener.onEnabledChanged(true);
            }
        }
        //Give the ad view key focus
        if (null != owner.adView) {
            owner.adView.setFocusable(true);
            owner.adView.requestFocus();
        }
    }

    @Override
    public void onError(int errorCode, String errMsg) {
        if (!owner.isShowing) {
            AdCacheManager.getInstance(owner.activity).deleteByAdId(adInfo.getAdId());
            owner.mHandler.sendEmptyMessage(BaseAdView2.MSG_FAILED);
            if (null != owner.listener)
                owner.listener.onEnabledChanged(false);
        }
    }
}
