/*
 * onPayError carries an error code and message; onPayState reports a numeric state.
 */
package com.obrilor.sdk.session.callback;

/**
 * 下单结果回调：onOrderCode 只表示订单已生成，不表示已支付
 */
public interface PayCallback {
    void onOrderCode(String orderCode);

    void onPayError(int errCode, String message);

    void onPayState(int state);
}
