/*
 * A Volley image cache backed by an LruCache keyed by URL.
 */
package tv.huan.ad.request;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache of the images that AdManager loads.
 */
public class ImageCache implements ImageLoader.ImageCache {
    /**
     * LruCache's default sizeOf counts entries, so this holds up to eight bitmaps whatever their
     * byte size and drops the least recently used one first.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(8);

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
