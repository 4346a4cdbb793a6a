package com.db.android.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.db.android.api.core.common.BitmapLoader;
import com.db.android.api.common.utils.Logger;
import com.db.android.api.io.HttpDownloader;
import com.db.android.api.model.AdRecord;

/**
 * Downloads one ad image into the disk cache and records in isSave whether the ad's images are
 * available.
 */
final class ImageDownloadTask implements Runnable {

    private AdRecord adInfo;

    private String url;

    private ImageLoader manager;

    private Context context;

    ImageDownloadTask(ImageLoader manager, String url, AdRecord adInfo, Context context) {
        super();
        this.manager = manager;
        this.url = url;
        this.adInfo = adInfo;
        this.context = context;
    }

    @Override
    public final void run() {
        android.graphics.Bitmap cachedImage = this.manager.imageLoader.getCachedBitmap(url);
        // A cache hit leaves isSave at 1 and skips the network.
        adInfo.setIsSave(1);
        if (cachedImage == null) {
            Logger.debug("download from net");
            HttpDownloader rawImage = new HttpDownloader();
            byte[] tempDat = rawImage.download(this.url, null);
            // A null or zero-length download marks the ad isSave 0. getAdForPosition only selects
            // isSave 1, so the ad is skipped there.
            if (tempDat != null && tempDat.length > 0) {
                BitmapLoader.diskCache.put(this.url, tempDat);
            } else {
                adInfo.setIsSave(0);
                AdCacheManager.getInstance(this.context).saveAd(adInfo);
                return;
            }
        }
        // The ad's other images load on threads of their own; it counts as saved only once each of
        // them is cached, so a later success does not overwrite a sibling's failure.
        for (String other : AdRecord.parseStringList(adInfo.getAdMediaUrls())) {
            if (this.manager.imageLoader.getCachedBitmap(other) == null) {
                return;
            }
        }
        adInfo.setIsSave(1);
        AdCacheManager.getInstance(this.context).saveAd(adInfo);
    }
}
