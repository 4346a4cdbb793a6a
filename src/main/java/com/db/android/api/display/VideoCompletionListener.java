/*
 * Ends a video ad when playback finishes. With autoClose it stops and releases the player first.
 * It then logs, reports a completion event at level 0, and posts MSG_TICK so AdController runs its
 * end-of-display step.
 */
package com.db.android.api.display;

import android.media.MediaPlayer;

import com.db.android.api.ApiService;
import com.db.android.api.common.utils.Logger;
import com.db.android.api.view.VideoAdView;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final AdController owner;
	VideoCompletionListener(AdController owner){
		this.owner = owner;
    }
	@Override
    public void onCompletion(MediaPlayer mediaPlayer){
		if(owner.autoClose){
			((VideoAdView)owner.adView).player.stopPlayback();
			mediaPlayer.release();
        }
		//report
		String msg = "AdId:" + owner.adId +" OnCompletion";
		Logger.log("clear:onCompletionListener");
		ApiService.getInstance(owner.activity).reportError(owner.activity,msg,0);
		// Posted even without autoClose, so the show is still counted and reported.
		owner.mHandler.sendEmptyMessage(BaseAdView2.MSG_TICK);
		Logger.log("onCompletion:");
    }
}
