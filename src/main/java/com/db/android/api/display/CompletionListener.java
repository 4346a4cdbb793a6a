/*
 * Ends a video splash ad when playback finishes. With autoClose set it stops and releases the
 * player. It then reports completion through ApiService and posts MSG_TICK, so handleMessage runs
 * its close branch.
 */
package com.db.android.api.display;

import android.media.MediaPlayer;

import com.db.android.api.ApiService;
import com.db.android.api.common.utils.Logger;
import com.db.android.api.view.VideoAdView;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final SplashAd owner;

    CompletionListener(SplashAd adView) {
        this.owner = adView;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        if (owner.autoClose) {
            ((VideoAdView) owner.adView).player.stopPlayback();
            player.release();
        }
        ApiService.getInstance(owner.activity);
        ApiService.reportError(owner.activity, "AdId:" + owner.adId + " OnCompletion", 0);
        Logger.log("clear:onCompletionListener");
        // That close branch acts only while isShowing is still true.
        owner.mHandler.sendEmptyMessage(BaseAdView2.MSG_TICK);
        Logger.log("onCompletion:");
    }
}
