/*
 * Shows an image from a URL in an ImageView, doing the view work on the main thread. displayImage
 * checks the calling thread, then either runs doDisplayImage directly or posts it to the UI thread
 * handler. doDisplayImage may rewrite the URL's domain, tags the view with the final URL and
 * passes both to the shared loader. The loader gets a listener that logs failures to the
 * critical-path log.
 */
package com.letv.core.image;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.g.a.b.a.b;
import com.g.a.b.c_2;
import com.g.a.b.d_2;
import com.g.a.b.f.d;
import com.letv.core.log.critical.CriticalPathEnum4Core;
import com.letv.core.log.critical.CriticalPathLogger;
import com.letv.core.utils.DomainUtils;
import com.letv.core.utils.HandlerUtils;
import com.letv.core.utils.TerminalUtils;

public class ImageLoadHelper {

    /**
     * Static and set up when the class loads, so every call shares it.
     */
    private static d_2 imageLoader = d_2.Ev();
    /**
     * Passed to the loader only when a bitmap was supplied.
     */
    private static c_2 displayOptions = CoreBootstrap.getDefaultOptions();
    /**
     * On failure, builds one log line from the URL and, when present, values read from the failure
     * reason and its cause. The line is recorded under the ImageLoader critical path.
     */
    private static d loadingListener = new d() {

        @Override
        public void onLoadingFailed(String imageUri, View view, b failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
            StringBuilder logMsg = new StringBuilder();
            logMsg.append("load failed: url = ");
            logMsg.append(imageUri);
            if (failReason != null) {
                logMsg.append(", failReason.type = " + failReason.Ff());
                if (failReason.getCause() != null) {
                    logMsg.append(", failReason.cause = " + failReason.getCause().toString());
                }
            }
            CriticalPathLogger.logCritical(CriticalPathEnum4Core.ImageLoader, logMsg.toString());
        }
    };

    /**
     * 在主线程显示图片；bitmap不为空时先显示bitmap，再加载url
     */
    public static void displayImage(final String url, final ImageView view, final Bitmap bitmap) {
        // A null view is ignored, and nothing is posted.
        if (view != null) {
            // Comparing loopers tells whether the caller is already on the main thread. Otherwise
            // the work is posted so the view is only touched on the UI thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                doDisplayImage(url, view, bitmap);
            } else {
                HandlerUtils.getUiThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        doDisplayImage(url, view, bitmap);
                    }

                });
            }
        }
    }

    private static void doDisplayImage(final String url, final ImageView view,
            final Bitmap bitmap) {
        String imgUrl = url;
        // The domain is replaced only when the broadcast id is "2"; otherwise the URL is used
        // unchanged.
        if ("2".equals(TerminalUtils.getBroadcastId())) {
            imgUrl = DomainUtils.urlDomainReplace(imgUrl);
        }

        // Tagged after any domain rewrite, so the tag matches the URL handed to the loader.
        view.setTag(imgUrl);

        // Without a bitmap, imageLoader.a is called without displayOptions. With one, the bitmap
        // is set on the view first and the call includes displayOptions.
        if (bitmap == null) {
            imageLoader.a(imgUrl, view, loadingListener);
        } else {
            view.setImageBitmap(bitmap);
            imageLoader.a(imgUrl, view, displayOptions, loadingListener);
        }

    }

    /**
     * Same as the three-argument form with a null bitmap.
     */
    public static void displayImage(String url, ImageView view) {
        displayImage(url, view, null);
    }

}
