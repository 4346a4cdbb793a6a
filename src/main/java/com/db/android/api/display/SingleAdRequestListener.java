/*
 * Stores the ad list returned for the single-ad position in the cache and starts fetching each
 * ad's media ahead of time; nothing is displayed from here. The top-level "adkey" string is passed
 * to every ad in the response. Because loadAd runs fetchAd before requestAd, ads stored here are
 * only shown by a later fetchAd.
 */
package com.db.android.api.display;

import android.text.TextUtils;
import android.widget.Toast;

import com.db.android.api.AdCacheManager;
import com.db.android.api.ApiService;
import com.db.android.api.ImageLoader;
import com.db.android.api.SdkConfig;
import com.db.android.api.common.utils.Logger;
import com.db.android.api.listener.DownloadListener;
import com.db.android.api.model.AdRecord;
import com.db.android.api.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SingleAdRequestListener extends DownloadListener {

    final SingleAdView owner;


    SingleAdRequestListener(SingleAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadStart(String url, String rawJson) {
        Logger.debug("rawJson:" + rawJson);
        if (SdkConfig.debugMode)
            Toast.makeText(owner.activity, "rawJson:" + rawJson, Toast.LENGTH_LONG).show();
        try {
            JSONObject adJson = new JSONObject(rawJson);
            JSONArray ads = adJson.optJSONArray("ads");
            String cipherKey = adJson.optString("adkey");
            // A response without an "ads" array makes ads null; nothing is stored then.
            if (ads == null)
                return;
            for (int i = 0; i < ads.length(); i++) {
                JSONObject json = (JSONObject) ads.get(i);
                String adId = json.optString("adid");
                // A cached ad with the same adid is reused and updated, while an unknown adid gets
                // a fresh AdRecord.
                AdRecord ad = AdCacheManager.getInstance(owner.activity).findByAdId(adId);
                if (ad == null)
                    ad = new AdRecord();
                ad.setAdId(adId);
                Logger.debug("adid:" + adId);
                // 5 is the same number that requestAd sends as adposition and fetchAd passes to
                // getAdForPosition; the rotating listener passes 2 here.
                ad.updateFromJson(json, cipherKey, 5);
                AdCacheManager.getInstance(owner.activity).saveAd(ad);
                // Type 1 ads get their images preloaded, and any other type goes to
                // downloadFirstPendingVideo with the local path derived from its media URLs.
                if (ad.getAdType() == 1) {
                    ImageLoader.getInstance(owner.activity).preloadImages(owner.activity, ad.getAdId());
                } else {
                    ApiService.getInstance(owner.activity).downloadFirstPendingVideo(
                            owner.activity, AppUtils.getLocalFilePath(ad.getAdMediaUrls()), ad);
                }
            }
        } catch (JSONException e) {
            // A JSONException ends the loop, and ads saved before it stay cached.
            e.printStackTrace();
            return;
        }
    }


    @Override
    public void onError(int errorCode, String errorMessage) {
        // Only code 2 with "appkey not exist" changes anything, by clearing the whole cache; other
        // failures are just logged.
        if (errorCode == 2) {
                if(!TextUtils.isEmpty(errorMessage)&& "appkey not exist".equals(errorMessage)) {
                    AdCacheManager.getInstance(owner.activity).clearAll();
                }

        }
        Logger.debug("onfail: code:" + errorCode + ",msg:" + errorMessage);
        if (SdkConfig.debugMode)
            Toast.makeText(owner.activity, "onfail: code:" + errorCode + ",msg:" + errorMessage, Toast.LENGTH_LONG).show();
    }
}
