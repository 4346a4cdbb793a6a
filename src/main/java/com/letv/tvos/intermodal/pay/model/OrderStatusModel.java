/*
 * Holds one order's numeric status, fixed at construction and read via getStatus.
 */
package com.letv.tvos.intermodal.pay.model;

/**
 * 订单状态: 1 为已支付
 */
public class OrderStatusModel {
    private int status;

    public OrderStatusModel(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
