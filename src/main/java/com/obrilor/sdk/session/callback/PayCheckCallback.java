/*
 * Ends a pay-status check with either a success message or an error code and message.
 */
package com.obrilor.sdk.session.callback;

/**
 * 支付状态轮询结果回调
 */
public interface PayCheckCallback {
    void onPaySuccess(String message);

    void onPayFailed(int errCode, String message);
}
