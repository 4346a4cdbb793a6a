/*
 * Reads strings from the private preferences file named letv_sdk; before ContextProvider has a
 * context, every read returns the given default.
 */
package com.letv.core.utils;

import android.content.Context;

/**
 * SDK的本地存储
 */
public class SharedPreferencesManager {
    private static final String PREFS_NAME = "letv_sdk";

    public static String getString(String key, String defValue) {
        Context context = ContextProvider.getApplicationContext();
        if (context == null) {
            return defValue;
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
