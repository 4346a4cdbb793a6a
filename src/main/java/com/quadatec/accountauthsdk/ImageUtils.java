/*
 * Downloads an image URL into a Drawable, draws any Drawable into a Bitmap, and writes a Bitmap to
 * a file. The download and save methods catch every exception, print it and return null or false,
 * and they close their stream in finally.
 */
package com.quadatec.accountauthsdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 头像等图片的下载与保存
 */
public final class ImageUtils {

    public static Drawable loadDrawableFromUrl(String url, String srcName) {
        InputStream in = null;
        try {
            in = new URL(url).openStream();
            // createFromStream returns null when the bytes cannot be decoded, so callers get null
            // both for network errors and for bad image data.
            return Drawable.createFromStream(in, srcName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as a ColorDrawable, report -1; max(1, ...)
        // turns that into a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static boolean saveBitmap(Bitmap bitmap, String filePath, Bitmap.CompressFormat format) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            // Quality 100 is the best setting for lossy formats such as JPEG; PNG ignores it.
            return bitmap.compress(format, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
