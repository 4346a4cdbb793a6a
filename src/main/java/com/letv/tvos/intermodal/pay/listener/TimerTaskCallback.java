/*
 * Two hooks a payment polling timer calls on its owner.
 */
package com.letv.tvos.intermodal.pay.listener;

/**
 * 轮询计时的回调: 每次轮询, 以及二维码过期时
 */
public interface TimerTaskCallback {
    void onStartTimerTask();

    void onStopTimerTask();
}
