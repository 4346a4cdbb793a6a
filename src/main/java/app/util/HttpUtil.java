/*
 * Every method prints its error and yields null, so callers check for null instead of catching.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * tv.api.http.HttpUtil 的不抛异常的封装：失败时返回 null。
 */
public class HttpUtil {

    public static String post(String url, String json) {
        try {
            return tv.api.http.HttpUtil.post(url, json);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String get(String url) {
        try {
            return tv.api.http.HttpUtil.getJson(url);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap downloadBitmap(String url) {
        // The stream is closed by try-with-resources, and decodeStream returns null for data that
        // is not an image.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
