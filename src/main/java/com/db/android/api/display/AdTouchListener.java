/*
 * Handles touches on a SplashAd view. Touches within 1200 ms of the display start are swallowed.
 * For a type 2 display that has run past its seconds, any touch forces the end tick. Otherwise, a
 * finger-up on an ad whose click target is installed launches that target, reports the click URLs,
 * counts the click and ends the display.
 */
package com.db.android.api.display;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.db.android.api.ApiService;
import com.db.android.api.AdCacheManager;
import com.db.android.api.model.AdRecord;
import com.db.android.api.util.AppUtils;

class AdTouchListener implements View.OnTouchListener {
    final SplashAd owner;

    AdTouchListener(SplashAd owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent){
        if(System.currentTimeMillis() - owner.showStartTime < BaseAdView2.MIN_CLICK_INTERVAL){
            return true;
        }else if(System.currentTimeMillis() - owner.showStartTime > owner.displaySeconds * 1000 && owner.displayType == 2){
            owner.isShowing = true;
            owner.mHandler.sendEmptyMessage(BaseAdView2.MSG_TICK);
            return true;
        }else if(owner.listener != null){
            // Without an ad id, false is returned so the event passes on to other handlers.
            if(TextUtils.isEmpty(owner.adId)){
                return false;
            }

            // A finger-up is always consumed, but nothing else happens unless the ad exists and
            // its click target package is installed.
            if(MotionEvent.ACTION_UP == motionevent.getAction()){
                AdRecord ad = AdCacheManager.getInstance(owner.activity).findByAdId(owner.adId);
                if(ad != null && AppUtils.isPackageInstalled(owner.activity, ad.getClickParams())){
                    if(owner.listener != null){
                        owner.listener.onReset();
                    }
                    AppUtils.launchTarget(owner.activity,ad.getClickParams());
                    ApiService.getInstance(owner.activity).reportItems(ad.getClickUrls());
                    ad.setClickTimes(ad.getClickTimes() + 1);
                    AdCacheManager.getInstance(owner.activity).saveAd(ad);
                    // The view is removed before MSG_TICK, so the end-of-display step runs without
                    // it on screen.
                    owner.container.removeView(owner.adView);
                    owner.mHandler.sendEmptyMessage(BaseAdView2.MSG_TICK);
                }
                return true;
            }
            return false;
        }else{
            return false;
        }
    }
}
