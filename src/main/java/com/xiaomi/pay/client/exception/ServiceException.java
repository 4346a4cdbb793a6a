package com.xiaomi.pay.client.exception;

/**
 * 支付服务异常
 */
public class ServiceException extends PayServiceException {

    /**
     * 构造函数
     * @param message  该异常的描述信息
     */
    public ServiceException(String message) {
        // Uses code 50002, the same as CancelledException; only the type separates them.
        super(50002, message);
    }

}
