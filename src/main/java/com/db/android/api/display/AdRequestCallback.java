/*
 * Fetches the interstitial ad list for an InterstitialAdView and stores each ad for a later
 * fetchAd. It is the callback for requestAd. Each ad in the "ads" array is merged into its cached
 * record, stored under position 4, and then preloaded as an image (type 1) or downloaded as a
 * media file (any other type). Unlike AdListJsonCallback, a reply with no "ads" array caches
 * nothing. A failure with code 2 and "appkey not exist" clears the whole cache; other failures
 * only log.
 */
package com.db.android.api.display;

import android.text.TextUtils;
import android.widget.Toast;

import com.db.android.api.AdCacheManager;
import com.db.android.api.ApiService;
import com.db.android.api.ImageLoader;
import com.db.android.api.common.utils.Logger;
import com.db.android.api.listener.DownloadListener;
import com.db.android.api.model.AdRecord;
import com.db.android.api.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AdRequestCallback extends DownloadListener {
    /**
     * Only its activity is used, as the Context for the cache, the loader, the service and the
     * Toast.
     */
    final InterstitialAdView controller;

    AdRequestCallback(InterstitialAdView controller) {
        this.controller = controller;
    }

    @Override
    public void onDownloadStart(String id, String content) {
        Logger.debug("rawJson:" + content);
        if (com.db.android.api.SdkConfig.debugMode) {
            Toast.makeText(controller.activity, "rawJson:" + content, Toast.LENGTH_LONG).show();
        }
        try {
            // A reply that is not valid JSON is caught below and only printed.
            JSONObject jsonRoot = new JSONObject(content);
            // A missing "ads" array throws a JSONException, caught below.
            JSONArray ads = jsonRoot.getJSONArray("ads");
            // An empty string when "adkey" is absent; the same key is passed to every ad in this
            // reply.
            String cipherKey = jsonRoot.optString("adkey");
            for (int i = 0; i < ads.length(); i++) {
                // The cast throws ClassCastException for a non-object entry, and the JSONException
                // catch does not handle it.
                JSONObject adJson = (JSONObject) ads.get(i);
                String adId = adJson.optString("adid");
                // Reusing a cached record lets this reply update an ad that is already known
                // instead of starting from a blank AdRecord.
                AdRecord saveAd = AdCacheManager.getInstance(controller.activity).findByAdId(adId);
                if (saveAd == null) saveAd = new AdRecord();
                saveAd.setAdId(adId);
                Logger.debug("adid:" + adId);
                // Position 4 ties these ads to the interstitial lookup in fetchAd.
                saveAd.updateFromJson(adJson, cipherKey, 4);
                // The record is stored before its media is fetched, so a failed download does not
                // remove it from the cache.
                AdCacheManager.getInstance(controller.activity).saveAd(saveAd);
                int adType = saveAd.getAdType();

                // Type 2 and type 3 ads both take the download branch.
                if (adType == 1) {
                    // cache the picture
                    ImageLoader.getInstance(controller.activity).preloadImages(controller.activity, saveAd.getAdId());
                } else {
                    // download the media file
                    ApiService.getInstance(controller.activity).downloadFirstPendingVideo(controller.activity, AppUtils.getLocalFilePath(saveAd.getAdMediaUrls()), saveAd);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int failCode, String message) {
        // Any other code or message leaves the cache untouched.
        if (failCode == 2) {
            if (!TextUtils.isEmpty(message) && "appkey not exist".equals(message)) {
                AdCacheManager.getInstance(controller.activity).clearAll();
            }
        }
        if (com.db.android.api.SdkConfig.debugMode) {
            Toast.makeText(controller.activity, "onfail: code:" + failCode + ",msg:" + message, Toast.LENGTH_LONG).show();
        }
        Logger.debug("onfail: code:" + failCode + ",msg:" + message);
    }
}
