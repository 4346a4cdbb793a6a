/*
 * Reads and writes string values in one private SharedPreferences file, under the three account
 * keys or any other key passed in.
 */
package app.sdk.account.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 账号数据的本地存储（SharedPreferences）。
 */
public class StorageUtil {
    public static final String ACCOUNT_LIST_KEY = "obrilor_account_list";
    public static final String CURRENT_ACCOUNT_KEY = "obrilor_current_account";
    public static final String MAC_ACCOUNT_KEY = "obrilor_mac_account";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("obrilor_account", Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void put(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // sees the value.
        prefs(context).edit().putString(key, value).apply();
    }
}
