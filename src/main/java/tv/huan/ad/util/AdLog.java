/*
 * Wraps android.util.Log so every message is logged under the fixed tag ADSDK, carries the HUANAD_
 * prefix and starts with the calling class and method name; nothing is logged while DEBUG is
 * false. The tag argument each method accepts is not passed on, since TAG is always used.
 */
package tv.huan.ad.util;

import android.util.Log;

/**
 * 广告log工具类
 */
public class AdLog {

    public static final String LOG_PREFIX = "HUANAD_";
    public static final String TAG = "ADSDK";

    /**
     * Public and mutable, and read on every call, so switching it at runtime takes effect for the
     * next message.
     */
    public static boolean DEBUG = true;

    /** Send a {@link Log#VERBOSE} log message.
     * @param log message. */
    public static void v(String tag, String log) {
        if (DEBUG) {
            Log.v(TAG, buildMessage(LOG_PREFIX + log));
        }
    }

    public static void d(String tag, String log) {
        if (DEBUG) {
            Log.d(TAG, buildMessage(LOG_PREFIX + log));
        }
    }

    public static void i(String tag, String log) {
        if (DEBUG) {
            Log.i(TAG, buildMessage(LOG_PREFIX + log));
        }
    }

    public static void w(String tag, String log) {
        if (DEBUG) {
            Log.w(TAG, buildMessage(LOG_PREFIX + log));
        }
    }

    public static void e(String tag, String log) {
        if (DEBUG) {
            Log.e(TAG, buildMessage(LOG_PREFIX + log));
        }
    }


    public static void w(String tag, String log, Throwable throwable) {
        if (DEBUG) {
            Log.w(TAG, buildMessage(LOG_PREFIX + log), throwable);
        }
    }

    // 在消息前加上调用者的类名和方法名
    private static String buildMessage(String log) {
        // Index 2 is the caller because frame 0 is buildMessage and frame 1 is the v/d/i/w/e
        // wrapper; a call from Foo.bar() with "x" yields "Foo.bar()::HUANAD_x" (class name fully
        // qualified). Calling buildMessage from any other depth would name the wrong frame.
        StackTraceElement caller = new Throwable().fillInStackTrace().getStackTrace()[2];

        return caller.getClassName() + "." + caller.getMethodName() + "()::" + log;
    }
}
