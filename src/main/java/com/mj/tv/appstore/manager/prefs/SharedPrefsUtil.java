package com.mj.tv.appstore.manager.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.mj.tv.appstore.manager.sharePer.SharedPreferencesManager;

/**
 * The app's settings, all in one preferences file; the type of a value is taken from the object
 * put, and from the default when read back (callers cast the result).
 */
public class SharedPrefsUtil {
    private static final String FILE_NAME = "share_data";

    /**
     * The stored type follows the object's class: Integer, Boolean, Long and Float keep their
     * type. Anything else, a Double or Short included, is stored as its toString() text, and null
     * stores a null string.
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            editor.putString(key, object == null ? null : object.toString());
        }
        // commit writes the file before it returns, so a get right after this sees the value.
        editor.commit();
    }

    /**
     * The default picks which getter runs, so it must have the type the key was put with.
     * SharedPreferences throws ClassCastException on a mismatch. A null or String default reads a
     * string.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        return sp.getString(key, (String) defaultObject);
    }

    /** Forgets the session (the session store's file); the settings above stay for the next start. */
    public static void clear3(Context context) {
        new SharedPreferencesManager(context).clearSharedPreferences();
    }
}
