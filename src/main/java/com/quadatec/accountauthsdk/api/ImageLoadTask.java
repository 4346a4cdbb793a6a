/*
 * Downloads an image on a background thread, writes a copy into the app's cache directory, and
 * hands the loaded drawable back on the main thread through ImageLoadCallback together with the
 * key the task was started with.
 */
package com.quadatec.accountauthsdk.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.quadatec.accountauthsdk.ImageUtils;

public final class ImageLoadTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private String namePrefix;
    private String imageUrl;
    /**
     * Set only when saving the bitmap succeeds.
     */
    private String savedFileName;
    private ImageLoadCallback callback;
    private Drawable image;

    public interface ImageLoadCallback {
        void onImageLoaded(String key, Drawable drawable);
    }

    public ImageLoadTask(Context context, String key, String url, ImageLoadCallback callback) {
        this.context = context;
        this.namePrefix = key;
        this.imageUrl = url;
        this.callback = callback;
        image = null;
        savedFileName = null;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        // When this returns null nothing is written and the callback receives null.
        image = ImageUtils.loadDrawableFromUrl(imageUrl, "src");
        if (image != null) {
            ImageUtils.drawableToBitmap(image);
            StringBuilder nameBuilder = new StringBuilder();
            nameBuilder.append(namePrefix).append(".");
            Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
            // Extension and format follow the URL ending in any letter case: jpg or jpeg saves
            // JPEG as key.jpg, anything else PNG as key.png; e.g. key "avatar" and ".../a.JPEG"
            // give "avatar.jpg".
            String lowerCase = imageUrl.toLowerCase();
            if (lowerCase.endsWith("jpg") || lowerCase.endsWith("jpeg")) {
                nameBuilder.append("jpg");
                format = Bitmap.CompressFormat.JPEG;
            } else {
                nameBuilder.append("png");
            }
            String fileName = nameBuilder.toString();
            String filePath = context.getCacheDir() + "/" + fileName;
            if (ImageUtils.saveBitmap(ImageUtils.drawableToBitmap(image), filePath, format)) {
                savedFileName = fileName;
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs even when loading failed, so the callback must accept a null drawable.
        callback.onImageLoaded(namePrefix, image);
    }
}
