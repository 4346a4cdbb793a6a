package com.xiaomi.pay.client.exception;

/**
 * 支付client异常
 */
public class PayServiceException extends Exception {

    /**
     * 异常代码
     */
    private int code;

    /**
     * Leaves code at 0, which PayAsyncTask reads as success if this instance ever reaches it.
     */
    public PayServiceException() {
    }

    /**
     * 构造函数
     * @param code     异常代码
     * @param message  该异常的描述信息
     */
    public PayServiceException(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * 获取异常代码
     * @return 异常代码
     */
    public int getCode() {
        return this.code;
    }


    /**
     * No stack trace is captured, which makes construction cheap but leaves logs without a throw
     * site.
     */
    @Override
    public Throwable fillInStackTrace() {
        return this;
    }
}
