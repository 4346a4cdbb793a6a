/*
 * Fetches the ad list for an AdController and caches every ad in the reply before display. Each
 * entry in the reply's "ads" array is merged into the cached AdRecord with the same id, or into a
 * new one. The record is stored in AdCacheManager with position 3, and then its media is fetched.
 * Picture ads (type 1) go to ImageLoader for preloading. Every other type goes to ApiService,
 * which downloads a file to the local path built from the ad's media URLs. On failure the callback
 * only logs, except that code 2 with "appkey not exist" clears the whole cache.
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

class AdListJsonCallback extends DownloadListener {
    /**
     * Only its activity is used, as the Context for the cache, the loader, the service and the
     * debug Toast.
     */
    final AdController controller;

    AdListJsonCallback(AdController controller) {
        this.controller = controller;
    }

    @Override
    public void onDownloadStart(String id, String content) {
        Logger.debug("rawJson:" + content);
        if (com.db.android.api.SdkConfig.debugMode) {
            Toast.makeText(controller.activity, "rawJson:" + content, Toast.LENGTH_LONG).show();
        }
        try {
            // A reply that is not valid JSON throws here and is only printed, so nothing is
            // cached.
            JSONObject jsonRoot = new JSONObject(content);
            // An absent "ads" array gives null here, so the loop below is skipped.
            JSONArray ads = jsonRoot.optJSONArray("ads");
            // A missing "adkey" gives an empty string, and the same key is passed to every ad in
            // this reply.
            String cipherKey = jsonRoot.optString("adkey");
            for (int i = 0; ads != null && i < ads.length(); i++) {
                // An entry that is not a JSON object makes this cast throw ClassCastException,
                // which the catch below does not handle.
                JSONObject adJson = (JSONObject) ads.get(i);
                // A missing "adid" gives an empty string, which is still used for the lookup and
                // as the stored id.
                String adId = adJson.optString("adid");
                // Looking the id up first means a known ad is updated on its existing record
                // instead of starting from a fresh AdRecord.
                AdRecord saveAd = AdCacheManager.getInstance(controller.activity).findByAdId(adId);
                if (saveAd == null)
                    saveAd = new AdRecord();
                saveAd.setAdId(adId);
                Logger.debug("adid:" + adId);
                // The third argument is the ad position: this callback tags ads with 3, while
                // AdRequestCallback uses 4.
                saveAd.updateFromJson(adJson, cipherKey, 3);
                // The record is saved before any media is fetched, so the ad is cached even if the
                // preload or the download later fails.
                AdCacheManager.getInstance(controller.activity).saveAd(saveAd);
                int adType = saveAd.getAdType();

                // The type is read after updateFromJson, so the branch follows the type in this
                // reply.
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
        // Other codes, and code 2 with any other message, leave the cache as it is.
        if (failCode == 2) {
            if (!TextUtils.isEmpty(message) && "appkey not exist".equals(message)) {
                AdCacheManager.getInstance(controller.activity).clearAll();
            }
        }
        Logger.debug("onfail: code:" + failCode + ",msg:" + message);
        if (com.db.android.api.SdkConfig.debugMode) {
            Toast.makeText(controller.activity, "onfail: code:" + failCode + ",msg:" + message, Toast.LENGTH_LONG).show();
        }
    }
}
