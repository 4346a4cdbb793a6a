/*
 * Blurs a bitmap by scaling it to an eighth of each side, at least 1 pixel, and back to its own
 * size with filtering, so 400x200 passes through 50x25.
 */
package com.letv.tvos.intermodal.pay.util;

import android.graphics.Bitmap;

/**
 * 模糊过期的二维码: 缩小再放大
 */
public class ImageBlur {
    private static final int FACTOR = 8;

    public static Bitmap blur(Bitmap source) {
        int w = Math.max(1, source.getWidth() / FACTOR);
        int h = Math.max(1, source.getHeight() / FACTOR);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }
}
