/*
 * Writes SDK lines under one tag. log and info always write at info level, while debug writes only
 * when SdkConfig.debugMode is on.
 */
package com.db.android.api.common.utils;

import android.util.Log;

import com.db.android.api.SdkConfig;

/**
 * The SDK's log: debug lines only in debug mode.
 */
public final class Logger {
    private static final String TAG = "dbad";

    private Logger() {
    }

    public static void log(String msg) {
        // String.valueOf turns a null message into the text "null" instead of failing.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        if (SdkConfig.debugMode) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
