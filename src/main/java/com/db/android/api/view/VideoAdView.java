/*
 * A BaseAdView whose media view is a VideoView created by each constructor; no video source is set
 * here.
 */
package com.db.android.api.view;

import android.app.Activity;
import android.widget.VideoView;

import com.db.android.api.layout.config.AdSettings;

/**
 * A video ad, played from its URL.
 */
public class VideoAdView extends BaseAdView {
    public VideoView player;

    public VideoAdView(Activity activity) {
        super(activity);
        init();
    }

    public VideoAdView(Activity activity, int style) {
        super(activity, style);
        init();
    }

    public VideoAdView(Activity activity, AdSettings settings) {
        super(activity, settings);
        init();
    }

    private void init() {
        player = new VideoView(activity);
        // Fills the frame under the countdown and close labels.
        addMedia(player);
    }
}
