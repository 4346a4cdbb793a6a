/*
 * Loads images on a two-thread pool and sets them on views on the main thread, with two cache
 * levels. The static diskCache is shared by every loader and replaced by each new one, so all
 * loaders use the newest loader's directory. Lookups go to memory, then disk, then the network.
 * Downloaded bytes go to disk first and are decoded from there, which also fills memory.
 */
package com.db.android.api.core.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.db.android.api.common.utils.DigestUtils;
import com.db.android.api.io.HttpDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads ad images into views: memory cache, then the file cache under the image directory, then
 * the network (the bytes are kept in the file cache).
 */
public final class BitmapLoader {
    public static DiskCache diskCache;
    /**
     * LruCache counts entries by default, so it holds at most 8 bitmaps whatever their size.
     */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<>(8);
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageLoadListener listener;

    private BitmapLoader(String dir) {
        diskCache = new DiskCache(new File(dir));
    }

    public static BitmapLoader create(Context context, String dir) {
        // A null dir selects an images folder inside the app's cache directory.
        return new BitmapLoader(dir != null ? dir : context.getCacheDir() + "/images");
    }

    public BitmapLoader setListener(ImageLoadListener listener) {
        this.listener = listener;
        return this;
    }

    public void display(final ImageView view, final String url) {
        // The listener is read now, so a setListener after this call does not affect this load.
        final ImageLoadListener callback = listener;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                // Views may only be touched on the main thread, so the result goes back through
                // handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                            return;
                        }
                        view.setImageBitmap(bitmap);
                        if (callback != null) {
                            callback.onBitmapLoaded(bitmap, url);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String url) {
        Bitmap bitmap = getCachedBitmap(url);
        if (bitmap == null) {
            byte[] data = new HttpDownloader().download(url, null);
            // Empty or failed downloads are not cached and leave the result null, which reaches
            // onLoadFailed.
            if (data != null && data.length > 0) {
                diskCache.put(url, data);
                // Re-read through the cache, so a fresh image is decoded and memory-cached the
                // same way as a stored one. Bytes that do not decode give null but stay on disk.
                bitmap = getCachedBitmap(url);
            }
        }
        return bitmap;
    }

    /** The image from memory or from the file cache, or null. */
    public Bitmap getCachedBitmap(String url) {
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap == null) {
            byte[] data = diskCache.get(url);
            // decodeByteArray returns null for bytes that are not an image, and that null is not
            // memory-cached.
            bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                memoryCache.put(url, bitmap);
            }
        }
        return bitmap;
    }

    public void clearMemoryCache() {
        memoryCache.evictAll();
    }

    public void remove(String url) {
        // Clears both levels, so the next display downloads the image again.
        memoryCache.remove(url);
        diskCache.remove(url);
    }

    /** One file per URL, named by the URL's MD5. */
    public static final class DiskCache {
        private final File dir;

        DiskCache(File dir) {
            this.dir = dir;
        }

        private File file(String url) {
            // The name is the lower-case hex MD5 of the URL, so every URL maps to a 32-character
            // file name.
            return new File(dir, DigestUtils.digest(url));
        }

        /**
         * Every disk method locks the instance, so a get from this cache never overlaps a put in
         * progress.
         */
        public synchronized void put(String url, byte[] data) {
            // Creates the folder on the first write; before that, get simply finds no file.
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file(url))) {
                out.write(data);
            } catch (IOException e) {
                // A failed write deletes the partial file, so get later finds nothing rather than
                // a truncated image.
                file(url).delete();
            }
        }

        public synchronized byte[] get(String url) {
            try {
                File file = file(url);
                // A missing file gives null, the same as a read error.
                return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            } catch (IOException e) {
                return null;
            }
        }

        public synchronized void remove(String url) {
            file(url).delete();
        }

        public synchronized void clear() {
            // listFiles returns null when the folder does not exist yet, and then there is nothing
            // to delete.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }
}
