/*
 * Stores and reads strings in a private shared-preferences file, one entry per key. A key never
 * saved reads back as an empty string.
 */
package tv.huan.ad.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The cookie jar of the ad requests, one entry per placement key.
 */
public class AdPreferenceUtil {
    private static final String NAME = "huan_ad_cookies";

    public static void saveRecords(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getCombinedValue(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
