/*
 * Handles the ad list reply for a SplashAd. onDownloadStart parses the raw JSON and merges each
 * entry of the "ads" array into the cached AdRecord with the same adid, or into a new one. It
 * saves the record and starts fetching its media. onError drops the ad table when the server
 * returns code 2 with "appkey not exist". Both paths log, and show a Toast when debug mode is on.
 */
package com.db.android.api.display;

import android.text.TextUtils;
import android.widget.Toast;

import com.db.android.api.ApiService;
import com.db.android.api.AdCacheManager;
import com.db.android.api.ImageLoader;
import com.db.android.api.SdkConfig;
import com.db.android.api.common.utils.Logger;
import com.db.android.api.listener.DownloadListener;
import com.db.android.api.model.AdRecord;
import com.db.android.api.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AdRequestCallback2 extends DownloadListener{

	final SplashAd owner;

	AdRequestCallback2(SplashAd owner)
        {
            super();
            this.owner = owner;
    }

    @Override
    public void onDownloadStart(String s, String s1)
    {
        Logger.log("rawJson:" + s1);
        if(SdkConfig.debugMode){
            Toast.makeText(owner.activity, "rawJson:" + s1, Toast.LENGTH_LONG).show();
        }
        try{
            // A body that does not parse throws JSONException and nothing is saved; a missing
            // "ads" array makes the loop run zero times.
            JSONObject object = new JSONObject(s1);
            JSONArray objectArray = object.optJSONArray("ads");
            String adkey = object.optString("adkey");
            for(int i = 0; objectArray != null && i<objectArray.length();i++){
                JSONObject object1 = (JSONObject) objectArray.get(i);
                String adId = object1.optString("adid");
                AdRecord ad = AdCacheManager.getInstance(owner.activity).findByAdId(adId);
                if(ad == null){
                    ad = new AdRecord();
                }
                ad.setAdId(adId);
                Logger.log("adid:"+adId);
                // The top-level adkey is passed along with each entry.
                ad.updateFromJson(object1,adkey,1);
                AdCacheManager.getInstance(owner.activity).saveAd(ad);
                // Type 1 images are preloaded by ad id; every other type goes through the video
                // download with its local file path.
                if(ad.getAdType() == 1){
                    ImageLoader.getInstance(owner.activity).preloadImages(owner.activity,ad.getAdId());
                }else{
                    ApiService.getInstance(owner.activity).downloadFirstPendingVideo(owner.activity, AppUtils.getLocalFilePath(ad.getAdMediaUrls()),ad);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int i, String s)
    {
        if(i == 2){
            // The table is dropped only for this exact message under code 2; other errors are just
            // logged.
            if(!TextUtils.isEmpty(s) && "appkey not exist".equals(s)){
                AdCacheManager.getInstance(owner.activity).dropTable();
            }
        }
        Logger.log("onfail: code:" + i + ",msg:" + s);
        if(SdkConfig.debugMode){
            Toast.makeText(owner.activity, "onfail: code:" + i + ",msg:" + s, Toast.LENGTH_LONG).show();
        }
    }
}
