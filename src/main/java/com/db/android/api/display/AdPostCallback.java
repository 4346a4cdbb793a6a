/*
 * Handles the server's answer to a counters report posted for one ad of an AdController. If the
 * reply's "msg" is exactly "available", the ad's show and click counts are reset to zero and the
 * ad is stored. Any other or missing msg deletes the ad from the cache. On failure, code 2 with
 * "appkey not exist" clears the whole cache; every other failure writes the ad back with the
 * counters it already had.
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

class AdPostCallback extends DownloadListener {
    final AdController controller;
    /**
     * The record whose counters were sent; it is the one deleted, reset or saved back.
     */
    final AdRecord adInfo;

    AdPostCallback(AdController controller, AdRecord adInfo) {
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
            // A reply that is not valid JSON is only printed, so the ad is neither deleted nor
            // reset.
            JSONObject object = new JSONObject(content);
            String msg = object.optString("msg");
            // For example, a msg of "" or "expired" deletes the ad, and only "available" keeps it.
            if (TextUtils.isEmpty(msg) || !msg.equals("available")) {
                AdCacheManager.getInstance(controller.activity).deleteByAdId(adInfo.getAdId());
            } else {
                // The counts restart from zero after an accepted report, so the next report
                // carries only shows and clicks made since.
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
            // For any code other than 2 the ad is saved here and again at the end; code 2 with a
            // different message is saved only at the end.
            AdCacheManager.getInstance(controller.activity).saveAd(adInfo);
        }
        Logger.debug("postDatatoNet failcode:" + failCode + ",msg:" + message);
        if (com.db.android.api.SdkConfig.debugMode) {
            Toast.makeText(controller.activity, "adId:" + adInfo.getAdId() + "postDatatoNet failcode:" + failCode + ",msg:" + message, Toast.LENGTH_LONG).show();
        }
        // Skipped after clearAll, so the cleared cache stays empty.
        if (!(failCode == 2 && "appkey not exist".equals(message))) {
            AdCacheManager.getInstance(controller.activity).saveAd(adInfo);
        }
    }
}
