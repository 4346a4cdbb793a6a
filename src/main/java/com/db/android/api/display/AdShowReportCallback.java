/*
 * Handles the server's answer to InterstitialAdView.reportAdShown for one ad. A reply whose "msg"
 * is exactly "available" resets the show and click counts to zero and stores the ad. Any other or
 * missing msg deletes the ad from the cache. On failure the ad is saved back with its counts. Code
 * 2 with "appkey not exist" first clears the whole cache, and the final save then writes this ad
 * back into the emptied cache.
 */
package com.db.android.api.display;

import android.text.TextUtils;
import android.widget.Toast;

import com.db.android.api.AdCacheManager;
import com.db.android.api.common.utils.Logger;
import com.db.android.api.listener.DownloadListener;
import com.db.android.api.model.AdRecord;

import org.json.JSONException;
import org.json.JSONObject;

class AdShowReportCallback extends DownloadListener {
    final InterstitialAdView controller;
    /**
     * The record reportAdShown read when it posted, so its show count already includes the show
     * that triggered the report.
     */
    final AdRecord adInfo;

    AdShowReportCallback(InterstitialAdView controller, AdRecord adInfo) {
        this.controller = controller;
        this.adInfo = adInfo;
    }

    @Override
    public void onDownloadStart(String id, String content) {
        Logger.debug("postDatatoNet success" + content);
        if (com.db.android.api.SdkConfig.debugMode) {
            Toast.makeText(controller.activity, "adId:" + adInfo.getAdId() + "postDatatoNet success" + content, Toast.LENGTH_LONG).show();
        }
        try {
            // A reply that is not valid JSON is only printed, leaving the ad and its counts
            // unchanged.
            JSONObject object = new JSONObject(content);
            String msg = object.optString("msg");
            // For example, "available" keeps the ad with zeroed counts, while "" or any other text
            // deletes it.
            if (TextUtils.isEmpty(msg) || !msg.equals("available")) {
                AdCacheManager.getInstance(controller.activity).deleteByAdId(adInfo.getAdId());
            } else {
                adInfo.setShowTimes(0);
                adInfo.setClickTimes(0);
                AdCacheManager.getInstance(controller.activity).saveAd(adInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int failCode, String message) {
        if (failCode == 2) {
            if (!TextUtils.isEmpty(message) && "appkey not exist".equals(message)) {
                AdCacheManager.getInstance(controller.activity).clearAll();
            }
        } else {
            // For codes other than 2 this save and the unconditional one below both run.
            AdCacheManager.getInstance(controller.activity).saveAd(adInfo);
        }
        Logger.debug("postDatatoNet failcode:" + failCode + ",msg:" + message);
        if (com.db.android.api.SdkConfig.debugMode) {
            Toast.makeText(controller.activity, "adId:" + adInfo.getAdId() + "postDatatoNet failcode:" + failCode + ",msg:" + message, Toast.LENGTH_LONG).show();
        }
        AdCacheManager.getInstance(controller.activity).saveAd(adInfo);
    }
}
