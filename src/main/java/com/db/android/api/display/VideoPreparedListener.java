/*
 * When the video is ready, reports a prepared event and starts a countdown chain one second later.
 * It marks the ad as showing with a fresh start time, tells the listener display is enabled, and
 * starts playback.
 */
package com.db.android.api.display;

import android.media.MediaPlayer;

import com.db.android.api.ApiService;
import com.db.android.api.common.utils.Logger;

class VideoPreparedListener implements  MediaPlayer.OnPreparedListener {
	final AdController owner;
	VideoPreparedListener(AdController owner){
		this.owner = owner;
    }
	@Override
    public void onPrepared(MediaPlayer mediaPlayer){
		String msg = "onPrepared: length:"+ mediaPlayer.getDuration();
		Logger.log(msg);
		ApiService.getInstance(owner.activity).reportError(owner.activity, "AdId:" + owner.adId +" onPrepared",0 );
		// For video, handleMessage works out the seconds from the player position, so this value
		// only needs to be positive to keep the chain going; a duration of 0 posts MSG_TICK and
		// ends the display.
		owner.mHandler.sendEmptyMessageDelayed(owner.duration,1000);
		owner.isShowing = true;
		owner.showStartTime = System.currentTimeMillis();
		if(owner.listener != null){
			owner.listener.onEnabledChanged(true);
        }
		mediaPlayer.start();
    }
}
