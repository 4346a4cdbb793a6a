/*
 * Writes HTTP module log lines under the tag LetvHttp, and only while HttpConfig.debugLog is on.
 * log prints at the level chosen by setLogLevel, while logError always prints at error level; a
 * null message prints as "null".
 */
package com.letv.coresdk.http;

import android.util.Log;

/**
 * http日志管理
 * 
 */
public final class HttpLogger {
    /**
     * Holds an android.util.Log priority constant; any value other than VERBOSE through ERROR
     * makes log print nothing at all.
     */
    private static int logLevel = Log.DEBUG;

    public static void setLogLevel(int logLevel) {
        HttpLogger.logLevel = logLevel;
    }

    public static void log(String msg) {
        if (!HttpConfig.debugLog) {
            return;
        }
        if (msg == null) {
            msg = "null";
        }
        printLevel(msg);
    }

    public static void logError(String error) {
        if (!HttpConfig.debugLog) {
            return;
        }
        if (error == null) {
            error = "null";
        }
        Log.e("LetvHttp", error);
    }

    private static void printLevel(String msg) {
        switch (logLevel) {
            case Log.VERBOSE:
                Log.v("LetvHttp", msg);
                break;
            case Log.DEBUG:
                Log.d("LetvHttp", msg);
                break;
            case Log.INFO:
                Log.i("LetvHttp", msg);
                break;
            case Log.WARN:
                Log.w("LetvHttp", msg);
                break;
            case Log.ERROR:
                Log.e("LetvHttp", msg);
                break;
            default:
                break;
        }
    }
}
