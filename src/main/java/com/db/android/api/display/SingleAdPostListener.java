/*
 * Handles the server's answer to an impression report for the single ad. A reply whose msg is
 * "available" keeps the ad with its show and click counters set to zero, and any other reply,
 * including one without msg, deletes it. On an error the ad is saved back, except when code 2 with
 * "appkey not exist" has cleared the whole cache.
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

class SingleAdPostListener extends DownloadListener {

    final SingleAdView owner;
    final AdRecord ad;

    SingleAdPostListener(SingleAdView owner, AdRecord ad) {
        this.owner = owner;
        this.ad = ad;
    }

    @Override
    public void onDownloadStart(String url, String postJson) {
        Logger.debug( "postDatatoNet success" + postJson);
        if (SdkConfig.debugMode)
            Toast.makeText(owner.activity,"adId:"+ad.getAdId()+"postDatatoNet success" + postJson, Toast.LENGTH_LONG).show();
        try {
            JSONObject object = new JSONObject(postJson);
            String msg = object.optString("msg");
            // optString returns "" for a missing msg, which fails this check and deletes the ad.
            if (!TextUtils.isEmpty(msg) && msg.equals("available")) {
                ad.setShowTimes(0);
                ad.setClickTimes(0);
                AdCacheManager.getInstance(owner.activity).saveAd(ad);
            } else {
                AdCacheManager.getInstance(owner.activity).deleteByAdId(ad.getAdId());
            }
        } catch (JSONException e) {
            // A body that is not JSON leaves the cached ad unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // Any code other than 2 saves the ad here as well as in the guarded save below.
        if (errorCode == 2) {
            if(!TextUtils.isEmpty(errorMessage)) {
                if("appkey not exist".equals(errorMessage)) {
                    AdCacheManager.getInstance(owner.activity).clearAll();
                }
            }
        } else {
            AdCacheManager.getInstance(owner.activity).saveAd(ad);
        }
        if (SdkConfig.debugMode)
            Toast.makeText(owner.activity, "adId:"+ad.getAdId()+"postDatatoNet failcode:" + errorCode + ",msg:" + errorMessage, Toast.LENGTH_LONG).show();
        Logger.debug("postDatatoNet failcode:" + errorCode + ",msg:" + errorMessage);
        // Skipped after clearAll, so the cleared cache stays empty.
        if (!(errorCode == 2 && "appkey not exist".equals(errorMessage))) {
            AdCacheManager.getInstance(owner.activity).saveAd(ad);
        }
    }
}
