/*
 * Runs submitted tasks on one shared background thread, one at a time in submission order.
 */
package com.letv.core.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程
 */
public class ThreadUtils {
    private static final ExecutorService sSingleThread = Executors.newSingleThreadExecutor();

    public static void startRunInSingleThread(Runnable runnable) {
        sSingleThread.execute(runnable);
    }
}
