package com.mj.tv.appstore.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import tv.huan.ad.view.AdWelcomeView;

/**
 * Description: 广告开屏辅助类
 */
public class WelcomeAdHelper {

    public static void showWelcomeAd(final Handler handler, Context context, View parent) {

        tv.huan.ad.f.a_2.Yl().ck(false);
        tv.huan.ad.f.a_2.Yl().d(true);

        String packageName = DeviceInfo.getPackageName(context);

        // This is the fixed sid passed for this ad.
        String ketangquanjieKp = "ketangquanjie-kp";
        loadAdInto(handler, context, parent, ketangquanjieKp, packageName);

    }

    public static void loadAdInto(final Handler handler, Context context, View parent, String sid, String packageName) {
        final AdWelcomeView bootAdView = tv.huan.ad.f.a_2.Yl()
                .a(context, sid, packageName, new tv.huan.ad.view.a_2() {
                            @Override
                            public void a(tv.huan.ad.a.d item, String url, Intent it) {
                                if (item == tv.huan.ad.a.d.INTENT) {
                                } else if (item == tv.huan.ad.a.d.IMG) {
                                } else if (item == tv.huan.ad.a.d.VIDEO) {
                                } else if (item == tv.huan.ad.a.d.HTML) {
                                }
                            }

                            @Override
                            public void CW() {
                            }

                            @Override
                            public void CX() {
                                // Message 2 is also posted from CY() and when no ad view is
                                // returned, so the handler may see it more than once.
                                handler.obtainMessage(2).sendToTarget();
                            }

                            @Override
                            public void CY() {
                                handler.obtainMessage(2).sendToTarget();
                            }
                        }, true
                );

        // With no ad view, the container is hidden and message 2 is sent at once.
        if (bootAdView != null) {
            // parent must be a RelativeLayout, otherwise this cast throws.
            RelativeLayout layout = (RelativeLayout) parent;
            layout.setVisibility(View.VISIBLE);
            bootAdView.setFocusable(true);
            //获取当前广告的跳过选项
            tv.huan.ad.a.i dbItem = (tv.huan.ad.a.i) bootAdView.getTag();
            if (dbItem != null) {
                int skipNum = dbItem.Be();
                tv.huan.ad.a.l skipRule = dbItem.Xy();
                if (skipRule != null) {
                    Log.e("Tag", skipRule.Bu() + "   " + skipRule.Bt() + " " + skipNum);
                }
            }
            layout.addView(bootAdView);
        } else {
            ((RelativeLayout) parent).setVisibility(View.GONE);
            handler.obtainMessage(2).sendToTarget();
        }
    }
}
