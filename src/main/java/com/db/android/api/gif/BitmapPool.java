package com.db.android.api.gif;

import android.graphics.Bitmap;

/**
 * Where GIF frames get their bitmaps and buffers.
 */
interface BitmapPool {
    void initialize();

    void release();

    void recycleBitmap(Bitmap bitmap);

    byte[] allocateBytes(int size);

    int[] allocateInts(int size);

    /**
     * GifImageView takes its drawing target from here, once per playback thread.
     */
    Bitmap createBitmap(int width, int height, Bitmap.Config config);
}
