/*
 * Handles the server's answer to an impression report for one rotating ad. A reply whose msg is
 * "available" keeps the ad with its show and click counters set to zero, and any other reply
 * deletes it from the cache. On an error the ad is saved back, and an error code 2 with "appkey
 * not exist" first clears the whole cache.
 */
package com.db.android.api.display;

import android.text.TextUtils;
import android.widget.Toast;

import com.db.android.api.AdCacheManager;
import com.db.android.api.SdkConfig;
import com.db.android.api.common.utils.Logger;
import com.db.android.api.listener.DownloadListener;
import com.db.android.api.model.AdRecord;

import org.json.JSONException;
import org.json.JSONObject;

class RotatingAdPostListener  extends DownloadListener {

    final RotatingAdView owner;
    final AdRecord ad;

    RotatingAdPostListener(RotatingAdView owner, AdRecord ad) {
        this.owner = owner;
        this.ad = ad;
    }

    @Override
    public void onDownloadStart(String url, String json) {
        Logger.debug("postDatatoNet success" + json);
        if (SdkConfig.debugMode)
            Toast.makeText(owner.activity, "adId:"+ad.getAdId()+"postDatatoNet success" + json, Toast.LENGTH_LONG).show();
        try {
            JSONObject object = new JSONObject(json);
            String msg = object.optString("msg");
            // optString gives "" for a missing msg, so a reply without msg also deletes the ad, as
            // does "Available" in another letter case.
            if (!TextUtils.isEmpty(msg) && msg.equals("available")) {
                ad.setShowTimes(0);
                ad.setClickTimes(0);
                AdCacheManager.getInstance(owner.activity).saveAd(ad);
            } else {
                AdCacheManager.getInstance(owner.activity).deleteByAdId(ad.getAdId());
            }
        } catch (JSONException e) {
            // A body that is not JSON leaves the cache as it was.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // Code 2 with an empty or different message takes neither branch and relies only on the
        // save at the end.
        if (errorCode == 2) {
            if (!TextUtils.isEmpty(errorMessage)) {
                if ("appkey not exist".equals(errorMessage)) {
                    AdCacheManager.getInstance(owner.activity).clearAll();
                }
            }
        } else {
            AdCacheManager.getInstance(owner.activity).saveAd(ad);
        }
        Logger.debug("postDatatoNet failcode:" + errorCode + ",msg:" + errorMessage);
        if (SdkConfig.debugMode)
            Toast.makeText(owner.activity, "adId:"+ad.getAdId()+"postDatatoNet failcode:" + errorCode + ",msg:" + errorMessage, Toast.LENGTH_LONG).show();
        AdCacheManager.getInstance(owner.activity).saveAd(ad);
    }
}
