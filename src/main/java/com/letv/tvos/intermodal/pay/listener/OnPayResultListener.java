/*
 * Receives the confirm or cancel button of a payment result dialog.
 */
package com.letv.tvos.intermodal.pay.listener;

/**
 * 支付结果弹窗的回调, source为弹窗的来源
 */
public interface OnPayResultListener {
    void onResultCancel(int source, int code, String reason);

    void onResultConfirm(int source);
}
