/*
 * A BaseAdView whose media view is a GifImageView; every constructor builds it after the base
 * frame is ready.
 */
package com.db.android.api.view;

import android.app.Activity;

import com.db.android.api.gif.GifImageView;
import com.db.android.api.layout.config.AdSettings;

/**
 * A GIF ad, played from its cached file.
 */
public class GifAdView extends BaseAdView {
    public GifImageView gifView;

    public GifAdView(Activity activity) {
        super(activity);
        init();
    }

    public GifAdView(Activity activity, int style) {
        super(activity, style);
        init();
    }

    public GifAdView(Activity activity, AdSettings settings) {
        super(activity, settings);
        init();
    }

    private void init() {
        // Uses the activity the base constructor stored, so init must run after super.
        gifView = new GifImageView(activity);
        addMedia(gifView);
    }
}
