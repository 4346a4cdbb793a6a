/*
 * Wraps the single preferences file that holds the saved configuration, opening it in
 * multi-process mode on every call.
 */
package com.pridelix.wspay.model.config;

import android.content.Context;
import android.content.SharedPreferences;

class ConfigPrefs {

    public static String getString2(String key, Context context, String defaultValue) {
        SharedPreferences sharedPreferences = getPrefs(context);
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * True once any key has been saved, whichever key it is.
     */
    public static boolean hasConfig(Context context) {
        return !getPrefs(context).getAll().isEmpty();
    }

    /**
     * Commits synchronously and returns whether the write reached storage.
     */
    public static boolean putString(String key, String value, Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, value);
        return editor.commit();
    }


    private static SharedPreferences getPrefs(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("wspay_pref_config", Context.MODE_MULTI_PROCESS);
        return sharedPref;
    }
}
