/*
 * Singleton wrapper around one BitmapLoader whose cache directory is SdkConfig.imageCacheDir.
 * preloadImages reads an ad through AdCacheManager and starts one ImageDownloadTask thread per
 * media URL. Those tasks fill the shared disk cache and save the ad's isSave state back.
 * displayImage binds a new ImageLoadCallback for each call, removeImages drops entries for
 * comma-separated URLs, and cancelAll clears the static disk cache.
 */
package com.db.android.api;

import android.content.Context;
import android.widget.ImageView;

import com.db.android.api.core.common.BitmapLoader;
import com.db.android.api.common.utils.Logger;
import com.db.android.api.listener.ImageListener;
import com.db.android.api.model.AdRecord;

import java.util.List;

public class ImageLoader {

    private static ImageLoader instance;
    private Context mContext;
    BitmapLoader imageLoader;

    private ImageLoader(Context context) {
        imageLoader = BitmapLoader.create(context, SdkConfig.imageCacheDir);
    }

    private void loadImage(ImageView imageView, String url) {
        imageLoader.display(imageView, url);
    }

    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }

    private void clearMemory() {
        imageLoader.clearMemoryCache();
    }

    /**
     * Unlike getInstance, this always builds a new loader and replaces any existing instance.
     */
    public static void init(Context appContext) {
        instance = new ImageLoader(appContext);
    }

    public final void preloadImages(final Context context, final String adId) {
        AdRecord ad = AdCacheManager.getInstance(context).findByAdId(adId);
        if (ad != null) {
            List<String> listUrl = AdRecord.parseStringList(ad.getAdMediaUrls());
            Logger.debug("downloadImage:" + listUrl.size());
            for (int i = 0; i < listUrl.size(); i++) {
                final String url = listUrl.get(i);
                // Each URL gets its own thread, so the downloads run in parallel and can finish in
                // any order.
                new Thread(new ImageDownloadTask(this, url, ad, context)).start();
            }
        }
    }

    public final void displayImage(ImageView view, String url, ImageListener callback) {
        // setListener is chained before display, so this call's listener is attached before
        // loading starts.
        imageLoader.setListener(new ImageLoadCallback(this, url, callback, view)).display(view, url);
    }

    public final void cancelAll() {
        if (BitmapLoader.diskCache != null) {
            BitmapLoader.diskCache.clear();
        }
    }

    public final void removeImages(String urlString) {
        String[] urlss = urlString.split(",");
        for (int i = 0; i < urlss.length; i++) {
            imageLoader.remove(urlss[i]);
        }
    }

}
