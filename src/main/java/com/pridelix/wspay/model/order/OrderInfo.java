/*
 * Serializable holder for the single order code used in an order query; toString gives, for code
 * A1, "OrderInfo [orderCode=A1]".
 */
package com.pridelix.wspay.model.order;

import java.io.Serializable;

/**
 * 订单查询参数
 */
public class OrderInfo implements Serializable {
    private String orderCode;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    @Override
    public String toString() {
        return "OrderInfo [orderCode=" + orderCode + "]";
    }
}
