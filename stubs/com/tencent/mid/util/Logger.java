/*
 * Stand-in for the Tencent MID/MTA SDK's logger (not served by any registry); the one logger
 * for both its mid and stat parts. Writes to the Android log.
 */
package com.tencent.mid.util;

import android.util.Log;

public class Logger {
    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void debug(String msg) {
        Log.d(tag, msg);
    }

    public void error(String msg) {
        Log.e(tag, msg);
    }
}
