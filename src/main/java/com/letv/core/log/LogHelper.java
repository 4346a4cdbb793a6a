/*
 * Writes messages at debug level to Logcat under the tag fixed at construction.
 */
package com.letv.core.log;

import android.util.Log;

/**
 * 带TAG的日志
 */
public class LogHelper {
    private final String tag;

    public LogHelper(String tag) {
        this.tag = tag;
    }

    public void log(String msg) {
        Log.d(tag, msg);
    }
}
