/*
 * Shows a boot splash ad from an ad SDK inside a given RelativeLayout. It tells the caller through
 * the handler, always with message 2, when the ad ends or when no ad can be shown. showWelcomeAd
 * configures the SDK and supplies a fixed slot id and the app's package name. loadAdInto does the
 * work and can be called directly with another slot id.
 */
package com.mj.tv.appstore.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import tv.huan.ad.boot.BootAdManager;
import tv.huan.ad.model.AdInfo;
import tv.huan.ad.model.AdItem;
import tv.huan.ad.model.AdSkipRule;
import tv.huan.ad.view.AdViewListener;
import tv.huan.ad.view.AdWelcomeView;

/**
 * Description: 广告开屏辅助类
 */
public class WelcomeAdHelper {

    public static void showWelcomeAd(final Handler handler, Context context, View parent) {

        BootAdManager.getInstance().setDebug(false);
        BootAdManager.getInstance().setAdFlag(true);

        String packageName = DeviceInfo.getPackageName(context);

        String ketangquanjieKp = "ketangquanjie-kp";
        loadAdInto(handler, context, parent, ketangquanjieKp, packageName);

    }

    public static void loadAdInto(final Handler handler, Context context, View parent, String sid, String packageName) {
        // The listener's onAdEnd posts message 2, so the caller can move on once the ad has
        // played.
        final AdWelcomeView bootAdView = BootAdManager.getInstance()
                .createWelcomeAdView(context, sid, packageName, new AdViewListener() {
                            @Override
                            public void onAdAction(AdInfo item, String url, Intent it) {
                                if (item == AdInfo.INTENT) {
                                } else if (item == AdInfo.IMG) {
                                } else if (item == AdInfo.VIDEO) {
                                } else if (item == AdInfo.HTML) {
                                }
                            }

                            @Override
                            public void onAdStart() {
                            }

                            @Override
                            public void onAdPause() {
                                // Message 2 is also posted from onAdEnd() and when no ad view is
                                // returned, so the handler may see it more than once.
                                handler.obtainMessage(2).sendToTarget();
                            }

                            @Override
                            public void onAdEnd() {
                                handler.obtainMessage(2).sendToTarget();
                            }
                        }, true
                );

        if (bootAdView != null) {
            // parent must be a RelativeLayout; any other view type fails this cast.
            RelativeLayout layout = (RelativeLayout) parent;
            layout.setVisibility(View.VISIBLE);
            // Made focusable so the ad view can receive key focus.
            bootAdView.setFocusable(true);
            //获取当前广告的跳过选项
            AdItem dbItem = (AdItem) bootAdView.getTag();
            if (dbItem != null) {
                // The duration and skip rule are only logged; they do not change how the view is
                // shown.
                int skipNum = dbItem.getDuration();
                AdSkipRule skipRule = dbItem.getSkipConfig();
                if (skipRule != null) {
                    Log.e("Tag", skipRule.getSkipMode() + "   " + skipRule.getSkipTime() + " " + skipNum);
                }
            }
            layout.addView(bootAdView);
        } else {
            ((RelativeLayout) parent).setVisibility(View.GONE);
            // With no ad view the container has just been hidden. Message 2 is posted at once, so
            // the caller proceeds as if an ad had ended.
            handler.obtainMessage(2).sendToTarget();
        }
    }
}
