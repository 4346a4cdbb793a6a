/*
 * Runs when SplashAd.loadAd finds the SDK not yet initialized. On start it initializes AdSystem,
 * then runs the same fetchAd and requestAd steps as loadAd. Any failure there, or an error
 * callback, sends onEnabledChanged(false) to the listener.
 */
package com.db.android.api.display;

import com.db.android.api.AdSystem;
import com.db.android.api.listener.DownloadListener;

/**
 * Initializes the SDK, then loads the splash ad
 */
class InitCallback extends DownloadListener {
    private final SplashAd owner;
    final boolean forceLoad;
    InitCallback(SplashAd adView, boolean autoshow) {
        this.owner = adView;
        this.forceLoad = autoshow;
    }
    @Override
    public void onDownloadStart(String url, String localPath) {
        try {
            AdSystem.init(owner.activity);

            // autoClose is set before fetchAd so the display started there sees the caller's
            // choice.
            owner.autoClose = forceLoad;
            owner.fetchAd();
            owner.requestAd();
        } catch (Throwable t) {
            if (null != owner.listener) {
                owner.listener.onEnabledChanged(false);
            }
        }
    }

    @Override
    public void onError(int errCode, String errMsg) {
        if (null != owner.listener) {
            owner.listener.onEnabledChanged(false);
        }
    }
}
