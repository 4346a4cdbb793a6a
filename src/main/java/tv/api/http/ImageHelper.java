/*
 * Feeds image bytes into the cache held by ApiManager. openFileStream wraps a file in a buffered
 * stream that also carries the file's length. put decodes a Base64 image and stores it under a key
 * built from its path.
 */
package tv.api.http;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import tv.api.ApiManager;
import tv.api.cache.FileRequest;
import tv.api.cache.ImageData;
import tv.api.cache.LengthInputStream;

/**
 * 数据工具类
 * 
 */
public class ImageHelper {
    protected static final int BUFFER_SIZE = 32768;
    private static final String TAG = "ImageUtil";

    /**
     *  打开带长度信息的文件流
     */
    public static InputStream openFileStream(File file) {
        try {
            // file.length() is cast to int, so the length only matches for files under 2 GiB. A
            // missing file is printed and null is returned.
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE);
            return new LengthInputStream(in, (int) file.length());
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将Base64编码的图片存入cache
     */

    public static void put(String path, String binarycode) {

        // When there is no cache, the image is dropped silently.
        if (ApiManager.getInstance().getCache() == null) return;

        try {
            byte[] image = Base64.decode(binarycode, Base64.DEFAULT);
            for (int i = 0; i < image.length; i++) {
                if (image[i] < 0) {
                    image[i] += 256;
                }
            }
            // The entry is keyed by a FileRequest built from a string signature of path and an
            // empty signature. Invalid Base64 throws IllegalArgumentException, which is caught and
            // logged together with the input string.
            FileRequest request = new FileRequest(new com.bumptech.glide.signature.StringSignature(path), com.bumptech.glide.signature.EmptySignature.obtain());
            ApiManager.getInstance().getCache().put(request, new ImageData(image));

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "PorxyClient.getInstance().generateImage：," + "imgStr:" + binarycode);
        }

    }

}
