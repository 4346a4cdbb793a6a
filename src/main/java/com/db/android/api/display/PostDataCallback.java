/*
 * Handles the server reply to reportAdShown. A reply whose msg is "available" resets the record's
 * show and click counters and saves it, so the next report counts from zero; any other reply
 * deletes the ad from the cache. On failure, error code 2 with the unknown-app-key message clears
 * the whole cache. Other failures keep the record with its counters, so they are sent again in a
 * later report.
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

/**
 * Display statistics callback
 */
class PostDataCallback extends DownloadListener {
    final SplashAd owner;
    final AdRecord adInfo;
    PostDataCallback(SplashAd adView, AdRecord data) {
        this.owner = adView;
        this.adInfo = data;
    }

    //Return form "msg":"available"
    @Override
    public void onDownloadStart(String url, String localPath) {
        Logger.log("postDatatoNet success" + localPath);
        if (SdkConfig.debugMode) {
            Toast.makeText(owner.activity, "adId:" + adInfo.getAdId() + "postDatatoNet success" + localPath, Toast.LENGTH_LONG).show();
        }
        try {
            // The reply body arrives in the localPath argument and is parsed as JSON; a body that
            // is not JSON is only printed and leaves the cache unchanged.
            JSONObject json = new JSONObject(localPath);
            String msg = json.optString("msg");
            //Ad no longer available, remove it from the cache
            if (TextUtils.isEmpty(msg) || !msg.equals("available")) {
                AdCacheManager.getInstance(owner.activity).deleteByAdId(adInfo.getAdId());
            } else {//Reported: reset the local counters
                adInfo.setShowTimes(0);
                adInfo.setClickTimes(0);
                AdCacheManager.getInstance(owner.activity).saveAd(adInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // Error code 2 with any other message neither clears nor saves here, but the record is
        // still saved by the check further down.
        if (errCode == 2) {
            //Unknown app key: clear the whole cache
            if (!TextUtils.isEmpty(errMsg) && "appkey not exist".equals(errMsg)) {
                AdCacheManager.getInstance(owner.activity).clearAll();
            }
        } else {
            AdCacheManager.getInstance(owner.activity).saveAd(adInfo);
        }
        Logger.log("postDatatoNet failcode:" + errCode + ",msg:" + errMsg);
        if (SdkConfig.debugMode) {
            Toast.makeText(owner.activity, "adId:" + adInfo.getAdId() + "postDatatoNet failcode:" + errCode + ",msg:" + errMsg, Toast.LENGTH_LONG).show();
        }
        // Skipped after clearAll, so the cleared cache stays empty.
        if (!(errCode == 2 && "appkey not exist".equals(errMsg))) {
            AdCacheManager.getInstance(owner.activity).saveAd(adInfo);
        }
    }

}
