/*
 * Immutable record of a paid order: the pay service's order id, the caller's own order id, two
 * timestamps and a fee. All are set once in the constructor and only read afterwards.
 */
package com.xiaomi.order.model;

/**
 * 已支付订单信息
 */
public class OrderInfo {
    private final String miOrderId;
    private final String customerOrderId;
    private final long payTime;
    private final long createTime;
    private final long fee;

    public OrderInfo(String miOrderId, String customerOrderId, long payTime, long createTime, long fee) {
        this.miOrderId = miOrderId;
        this.customerOrderId = customerOrderId;
        this.payTime = payTime;
        this.createTime = createTime;
        this.fee = fee;
    }

    public String getMiOrderId() {
        return miOrderId;
    }

    public String getCustomerOrderId() {
        return customerOrderId;
    }

    public long getPayTime() {
        return payTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getFee() {
        return fee;
    }
}
