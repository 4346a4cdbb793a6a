/*
 * Reads and writes account strings in the private SharedPreferences file "wspay_pref_account",
 * under the KEY_ constants.
 */
package com.pridelix.wspay.model.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 账户信息的本地存储
 */
public class AppPrefs {
    public static final String KEY_WS_ID = "ws_id";
    public static final String KEY_LOGIN_TOKEN = "login_token";
    public static final String KEY_USER_ENTITY = "user_entity";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("wspay_pref_account", Context.MODE_PRIVATE);
    }

    /**
     * A key that is absent, including one removed by putString with null, reads back as
     * defaultValue.
     */
    public static String getString(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    /** value为null时删除该项 */
    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        // commit saves synchronously and blocks the calling thread until the write finishes; its
        // boolean result is ignored.
        editor.commit();
    }
}
