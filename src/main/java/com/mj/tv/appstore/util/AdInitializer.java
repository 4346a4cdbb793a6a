package com.mj.tv.appstore.util;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.db.android.api.AdSystem;
import com.db.android.api.listener2.b;
import com.db.android.api.display.r;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;

/**
 * Description: 广告初始化
 */
public class AdInitializer {


    public static void initAdSystem(final Handler handler, Application application, Activity activity, final String adId, final String adCode) {

        // This is the channel type stored under channel_type, or "" when nothing is stored.
        String media = (String) SharedPrefsUtil.get(application, ParamKeys.channelTypeKey,"");

        AdSystem.b(application).l(adId, adCode,media);
        AdSystem.b(false);
        r splashAd = new r(activity);
        splashAd.a(new b() {
            @Override
            public void K(boolean enabled) {
                
                // Message 2 is sent here and again from qy(), so the handler may receive it twice.
                if(!enabled){
                    handler.obtainMessage(2).sendToTarget();
                }
            }

            @Override
            public void qy() {
                handler.obtainMessage(2).sendToTarget();
            }
        });
        splashAd.open();
    }

}
