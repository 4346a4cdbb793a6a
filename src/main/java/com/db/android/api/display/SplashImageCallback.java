/*
 * Finishes a splash image ad for an AdController once ImageLoader reports the result. On the first
 * successful load, it sets the controller as showing, records the start time, posts a message
 * whose what is the controller's duration, and reports the ad enabled. On an error before showing,
 * it deletes the ad, posts MSG_FAILED and reports it disabled. Unlike PictureLoadCallback, it does
 * not set isSave or save the record.
 */
package com.db.android.api.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.db.android.api.AdCacheManager;
import com.db.android.api.listener.ImageListener;
import com.db.android.api.model.AdRecord;

class SplashImageCallback extends ImageListener {
    final AdController controller;
    final AdRecord adInfo;

    SplashImageCallback(AdController controller, AdRecord adInfo) {
        this.controller = controller;
        this.adInfo = adInfo;
    }

    @Override
    public void onImageLoaded(String url, ImageView view, Bitmap bitmap) {
        if (!controller.isShowing) {
            controller.isShowing = true;
            controller.showStartTime = System.currentTimeMillis();
            // The message code is the duration value itself, so the handler receives it in the
            // message's what.
            controller.mHandler.sendEmptyMessage(controller.duration);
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
