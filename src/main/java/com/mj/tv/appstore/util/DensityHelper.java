/*
 * Converts dimension resources, which Resources.getDimension returns in pixels, back to dp using
 * dp = 160 × px / densityDpi. The density comes from the activity's display, from a value the
 * caller supplies, or from a stored "densityDpi" preference.
 */
package com.mj.tv.appstore.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;

import java.lang.ref.SoftReference;

/**
 * Description: 分辨率缩放辅助类
 */
public class DensityHelper {

    private static int densityDpi;

    /**
     * Only one of these references is set, depending on which constructor was used.
     * dimenToDpByContext needs the Context constructor; every other method needs the Activity one.
     */
    private SoftReference<Activity> activityRef;
    private SoftReference<Context> contextRef;

    public DensityHelper(Activity activity) {
        activityRef = new SoftReference<>(activity);
    }

    public DensityHelper(Context context){
        contextRef = new SoftReference<>(context);
    }

    public float dimenToDp(int dimenId){
        DisplayMetrics matrics;
        float dimen = activityRef.get().getResources().getDimension(dimenId);
        Display display;
        display = activityRef.get().getWindowManager().getDefaultDisplay();
        matrics = new DisplayMetrics();
        display.getMetrics(matrics);
        densityDpi = matrics.densityDpi;
        // For example, 48 px on a 320 dpi display gives 160 × 48 / 320 = 24 dp.
        float dp = DisplayMetrics.DENSITY_DEFAULT * dimen / densityDpi;
        return dp;
    }

    public float dimenToDpByContext(float densityDpi,int dimenId){
        float dimen = contextRef.get().getResources().getDimension(dimenId);
        float dp = DisplayMetrics.DENSITY_DEFAULT * dimen / densityDpi;
        return dp;
    }

    public float dimenToDpByActivity(float densityDpi,int dimenId){
        float dimen = activityRef.get().getResources().getDimension(dimenId);
        float dp = DisplayMetrics.DENSITY_DEFAULT * dimen / densityDpi;
        return dp;
    }

    public float dimenToDpStored(int dimenId){
        float dimen = activityRef.get().getResources().getDimension(dimenId);
        // With no stored value the default is 160, which makes the result equal to the pixel
        // value.
        int densityDpi = (int) SharedPrefsUtil.get(activityRef.get(), "densityDpi", DisplayMetrics.DENSITY_DEFAULT);
        float dp = DisplayMetrics.DENSITY_DEFAULT * dimen / densityDpi;
        return dp;
    }

}
