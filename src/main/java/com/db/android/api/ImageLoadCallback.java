/*
 * Adapts BitmapLoader's load events to an ImageListener for one URL and one view. A loaded bitmap
 * is forwarded only when the stored URL is non-empty and equals the loaded one, so a bitmap for
 * another request is ignored. Every load failure is reported as code 10000.
 */
package com.db.android.api;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.db.android.api.core.common.ImageLoadListener;
import com.db.android.api.listener.ImageListener;

final class ImageLoadCallback implements ImageLoadListener {

    private String url;

    private ImageView view;

    private ImageLoader manager;

    private ImageListener callback;

    ImageLoadCallback(ImageLoader imageLoader, String url2, ImageListener callback, ImageView view) {
        super();
        this.url = url2;
        this.callback = callback;
        this.view = view;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, String loadedImageUrl) {
        if ((false == TextUtils.isEmpty(this.url)) && (this.url.equals(loadedImageUrl))) {
            this.callback.onImageLoaded(this.url, this.view, bitmap);
        }
    }

    @Override
    public final void onLoadFailed() {
        this.callback.onError(10000, "MISSING_IMAGE_SRC");
    }
}
