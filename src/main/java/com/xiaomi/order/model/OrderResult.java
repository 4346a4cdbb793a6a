/*
 * Immutable service result whose data is an untyped Object that callers must cast. The
 * two-argument constructor leaves data null, as for an error that carries only a code and message.
 */
package com.xiaomi.order.model;

/**
 * 支付服务的结果: code 0 为成功, data 为结果数据
 */
public class OrderResult {
    private final int code;
    private final String message;
    private final Object data;

    public OrderResult(int code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public OrderResult(int code, String message) {
        this(code, message, null);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
