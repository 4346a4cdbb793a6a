/*
 * Receives confirm and cancel taps from a confirmation dialog.
 */
package com.letv.tvos.intermodal.pay.listener;

/**
 * 通用确认弹窗的回调, action为弹窗的用途
 */
public interface OnCommonListener {
    void onCancel(int action);

    void onConfirm(int action);
}
