/*
 * On a player error, stops the video, marks the controller as not showing, and posts MSG_FAILED so
 * the view is released. It also reports the error codes and deletes the cached ad so it is not
 * picked again.
 */
package com.db.android.api.display;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.db.android.api.AdCacheManager;
import com.db.android.api.ApiService;
import com.db.android.api.common.utils.Logger;
import com.db.android.api.view.VideoAdView;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
	final AdController owner;
	VideoErrorListener(AdController owner){
		this.owner = owner;
    }
	@Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra){
		((VideoAdView)owner.adView).player.pause();
		((VideoAdView)owner.adView).player.stopPlayback();
		// Cleared before MSG_FAILED is posted, so countdown ticks still queued are ignored by
		// handleMessage.
		owner.isShowing = false;
        Logger.log("clear:mOnErrorListener");
        String msg = "onError: what:"+ what + ",extra:" + extra;
        Logger.log(msg);
		owner.mHandler.sendEmptyMessage(BaseAdView2.MSG_FAILED);
		ApiService.getInstance(owner.activity).reportError(owner.activity,"AdId:" + owner.adId+ "onError: what:" + what + " extra:" + extra,1);
		if(!TextUtils.isEmpty(owner.adId)){
			AdCacheManager.getInstance(owner.activity).deleteByAdId(owner.adId);
        }
		// Returning true tells MediaPlayer the error was handled, so the completion listener is
		// not called afterwards.
		return true;
    }
}
