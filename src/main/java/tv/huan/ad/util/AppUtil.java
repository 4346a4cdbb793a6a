/*
 * Reads screen size and density from the context's display metrics and converts between dp and
 * pixels, rounding to the nearest value.
 */
package tv.huan.ad.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen and app facts for ad requests and views.
 */
public class AppUtil {
    /** getDisplayMetric: the screen width in pixels. */
    public static final int WIDTH = 1010;
    /** getDisplayMetric: the screen height in pixels. */
    public static final int HEIGHT = 1020;

    public static float getDisplayMetric(Context context, int which) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // WIDTH and HEIGHT select the pixel sizes. Any other selector returns the density factor.
        return which == WIDTH ? metrics.widthPixels : which == HEIGHT ? metrics.heightPixels : metrics.density;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest integer. For
        // example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, cast to 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
