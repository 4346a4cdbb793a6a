/*
 * Runs when the video is ready. It reports the event, schedules a message one second later whose
 * what value is displaySeconds, and marks the ad as showing with the current start time. It then
 * notifies the listener and only then starts playback.
 */
package com.db.android.api.display;

import android.media.MediaPlayer;

import com.db.android.api.ApiService;
import com.db.android.api.common.utils.Logger;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    final SplashAd owner;
    PreparedListener(SplashAd adView) {
        this.owner = adView;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.log("onPrepared: length:" + mp.getDuration());
        ApiService.getInstance(owner.activity);
        ApiService.reportError(owner.activity, "AdId:" + owner.adId + " onPrepared", 0);
        owner.mHandler.sendEmptyMessageDelayed(owner.displaySeconds, 1000);
        owner.isShowing = true;
        owner.showStartTime = System.currentTimeMillis();
        //Video ready: tell host app the ad is shown
        if (null != owner.listener) {
            owner.listener.onEnabledChanged(true);
        }
        mp.start();
    }
}
