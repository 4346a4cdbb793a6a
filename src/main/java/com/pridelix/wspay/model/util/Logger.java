/*
 * Thin wrappers over android.util.Log: log, d and debug write at debug level, i and info at info
 * level, and verbose at verbose level. String.valueOf turns a null message into the text "null",
 * so Log never receives null.
 */
package com.pridelix.wspay.model.util;

import android.util.Log;

/**
 * sdk日志输出
 */
public class Logger {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
