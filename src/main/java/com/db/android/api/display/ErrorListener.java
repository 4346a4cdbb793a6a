/*
 * Handles a video playback error. It pauses and stops the player and clears isShowing, then posts
 * MSG_FAILED so handleMessage releases the view. It reports both error codes through ApiService
 * and removes the ad from the cache when its id is known.
 */
package com.db.android.api.display;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.db.android.api.AdCacheManager;
import com.db.android.api.ApiService;
import com.db.android.api.common.utils.Logger;
import com.db.android.api.view.VideoAdView;

/**
 * Handles video playback errors.
 */
class ErrorListener implements MediaPlayer.OnErrorListener {

    final SplashAd owner;

    ErrorListener(SplashAd adView) {
        this.owner = adView;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        ((VideoAdView) owner.adView).player.pause();
        ((VideoAdView) owner.adView).player.stopPlayback();
        // Both the countdown branch and the close branch of handleMessage require isShowing, so
        // clearing it here stops them.
        owner.isShowing = false;
        Logger.log("clear:mOnErrorListener");
        Logger.log("onError: what:" + what + ",extra:" + extra);
        // A failure message releases the view through handleMessage.
        owner.mHandler.sendEmptyMessage(BaseAdView2.MSG_FAILED);
        ApiService.getInstance(owner.activity);
        ApiService.reportError(owner.activity, "AdId:" + owner.adId + "onError: what:" + what + " extra:" + extra, 1);
        //Drop the failed ad from the cache
        if (!TextUtils.isEmpty(owner.adId)) {
            AdCacheManager.getInstance(owner.activity).deleteByAdId(owner.adId);
        }
        // Returning true marks the error as handled by this listener.
        return true;
    }
}
