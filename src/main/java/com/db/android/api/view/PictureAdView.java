/*
 * A BaseAdView whose media view is a plain ImageView, built by each constructor after the base
 * frame.
 */
package com.db.android.api.view;

import android.app.Activity;
import android.widget.ImageView;

import com.db.android.api.layout.config.AdSettings;

/**
 * An image ad.
 */
public class PictureAdView extends BaseAdView {
    public ImageView imageView;

    public PictureAdView(Activity activity) {
        super(activity);
        init();
    }

    public PictureAdView(Activity activity, int style) {
        super(activity, style);
        init();
    }

    public PictureAdView(Activity activity, AdSettings settings) {
        super(activity, settings);
        init();
    }

    private void init() {
        imageView = new ImageView(activity);
        // FIT_XY stretches the image to the view's full size, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addMedia(imageView);
    }
}
