/*
 * Lazily creates one main-looper Handler; the method lock keeps concurrent first calls from making
 * two.
 */
package com.letv.core.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler
 */
public class HandlerUtils {
    private static Handler sUiThreadHandler;

    public static synchronized Handler getUiThreadHandler() {
        if (sUiThreadHandler == null) {
            sUiThreadHandler = new Handler(Looper.getMainLooper());
        }
        return sUiThreadHandler;
    }
}
