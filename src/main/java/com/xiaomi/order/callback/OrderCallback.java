/*
 * Delivers a paid order's details on success, or an error code and message.
 */
package com.xiaomi.order.callback;

import com.xiaomi.order.model.OrderInfo;

/**
 * 支付结果回调
 */
public interface OrderCallback {
    void onSuccess(OrderInfo orderInfo);

    void onError(int errorCode, String message);
}
