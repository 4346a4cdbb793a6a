/*
 * Drives order-status polling on the main thread's Handler through one shared instance. Each run
 * reposts itself after 3 seconds and calls onStartTimerTask, until the 100th run calls
 * onStopTimerTask instead and stops. A callback must be set before ticks do anything, start
 * restarts the count, and release cancels pending runs and drops the instance.
 */
package com.letv.tvos.intermodal.pay.util;

import android.os.Handler;
import android.os.Looper;

import com.letv.tvos.intermodal.pay.listener.TimerTaskCallback;

/**
 * 订单状态轮询: 每3秒回调一次onStartTimerTask, 二维码5分钟后过期时回调onStopTimerTask
 */
public class PollingTimer implements Runnable {
    private static final long INTERVAL_MS = 3000;
    private static final int MAX_TICKS = 100;
    private static PollingTimer sInstance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimerTaskCallback callback;
    private int ticks;

    public static synchronized PollingTimer getInstance() {
        if (sInstance == null) {
            sInstance = new PollingTimer();
        }
        return sInstance;
    }

    public static synchronized void release() {
        if (sInstance != null) {
            sInstance.handler.removeCallbacks(sInstance);
            sInstance.callback = null;
            sInstance = null;
        }
    }

    public void setCallback(TimerTaskCallback callback) {
        this.callback = callback;
    }

    public void start() {
        // A pending run is removed first, so calling start twice restarts one chain instead of
        // running two.
        handler.removeCallbacks(this);
        ticks = 0;
        handler.postDelayed(this, INTERVAL_MS);
    }

    @Override
    public void run() {
        TimerTaskCallback cb = callback;
        // With no callback the run returns without reposting, so polling stops until start is
        // called again.
        if (cb == null) {
            return;
        }
        // Runs 1 to 99 poll and repost, and run 100 ends the chain, 100 x 3 s = 300 s after start.
        if (++ticks >= MAX_TICKS) {
            cb.onStopTimerTask();
        } else {
            cb.onStartTimerTask();
            handler.postDelayed(this, INTERVAL_MS);
        }
    }
}
