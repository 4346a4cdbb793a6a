/*
 * Scales sizes laid out for a 1920x1080 design to the current display. init must run before any
 * scale call, since until then the stored width, height and density are zero.
 */
package com.dalsaria.update.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenAdapter {

    private static int screenWidth;
    private static int screenHeight;
    //标准的分辨率
    private static final int standardWidth = 1920;
    private static final int standardHeight = 1080;
    private static float density;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // Width is kept as reported, but heights of 672 and 1008 are then treated as 720 and 1080.
        screenHeight = dm.heightPixels;
        density = dm.scaledDensity;
        //特殊分辨率的处理方案：
        if (screenHeight == 672) {
            screenHeight = 720;
        } else if (screenHeight == 1008) {
            screenHeight = 1080;
        }
    }

    public static int scaleWidth(int width) {
        // Multiplies before dividing so integer truncation happens once: on a 1280-wide screen,
        // 300 gives 300 * 1280 / 1920 = 200.
        return width * screenWidth / standardWidth;
    }

    public static int scaleHeight(int height) {
        return height * screenHeight / standardHeight;
    }

    private static float getDensity() {
        return density;
    }

    static int scaleUnified(int t) {
        int width = Math.min(screenWidth, screenHeight);
        int standardWidth = Math.min(ScreenAdapter.standardWidth, standardHeight);
        return t * width / standardWidth;
    }

    public static int scaleToDp(int t) {
        int width = Math.min(screenWidth, screenHeight);
        int standardWidth = Math.min(ScreenAdapter.standardWidth, standardHeight);
        // Scales by the shorter side against 1080 in integer math, then divides by the scaled
        // density and truncates: on 1280x720 with density 1.5, 90 gives 60 then 40.
        return (int) (t * width / standardWidth / getDensity());
    }
}
