/*
 * Starts the third-party ad SDK with the given id and code plus the stored channel type, then
 * opens a splash ad on the activity. The splash listener reports back to the caller only through
 * the handler. It posts message 2 when the ad is switched off or when it begins.
 */
package com.mj.tv.appstore.util;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.db.android.api.AdSystem;
import com.db.android.api.listener2.ResultListenerAdapter;
import com.db.android.api.display.SplashAd;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;

/**
 * Description: 广告初始化
 */
public class AdInitializer {


    public static void initAdSystem(final Handler handler, Application application, Activity activity, final String adId, final String adCode) {

        // If no channel type has been saved, an empty string is passed as the channel.
        String media = (String) SharedPrefsUtil.get(application, ParamKeys.channelTypeKey,"");

        AdSystem.getInstance(application).launchWithChannel(adId, adCode,media);
        AdSystem.setDebugMode(false);
        SplashAd splashAd = new SplashAd(activity);
        splashAd.setListener(new ResultListenerAdapter() {
            @Override
            public void onEnabledChanged(boolean enabled) {
                
                // Message 2 is sent here and again from onBegin(), so the handler may receive it twice.
                if(!enabled){
                    handler.obtainMessage(2).sendToTarget();
                }
            }

            @Override
            public void onBegin() {
                handler.obtainMessage(2).sendToTarget();
            }
        });
        splashAd.open();
    }

}
