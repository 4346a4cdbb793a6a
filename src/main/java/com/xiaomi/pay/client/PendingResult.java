/*
 * Blocking handle to a payment outcome; failures surface as PayServiceException.
 */
package com.xiaomi.pay.client;

import com.xiaomi.pay.client.exception.PayServiceException;

/**
 * 支付 pending result接口
 *
 */
public interface PendingResult {
    Object getResult() throws PayServiceException;
}
