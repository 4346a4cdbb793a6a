package com.xiaomi.pay.client.exception;

/**
 * 支付订单取消异常
 */
public class CancelledException extends PayServiceException {

    /**
     * 构造函数
     * @param message  该异常的描述信息
     */
    public CancelledException(String message) {
        // Shares code 50002 with ServiceException, so callers that switch on getCode() cannot tell
        // the two apart.
        super(50002, message);
    }
}
