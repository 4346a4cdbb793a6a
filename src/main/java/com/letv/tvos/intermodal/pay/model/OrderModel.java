/*
 * Holds the fields of one created order as strings; they are set only by the constructor and have
 * no setters, so an instance never changes after creation.
 */
package com.letv.tvos.intermodal.pay.model;

/**
 * 创建的订单
 */
public class OrderModel {
    private String totalPrice;
    private String orderNo;
    private String payUrl;
    private String merchantNo;
    private String sign;

    /**
     * Arguments are stored as given, with no checks; nulls pass through to the getters.
     */
    public OrderModel(String totalPrice, String orderNo, String payUrl, String merchantNo, String sign) {
        this.totalPrice = totalPrice;
        this.orderNo = orderNo;
        this.payUrl = payUrl;
        this.merchantNo = merchantNo;
        this.sign = sign;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public String getSign() {
        return sign;
    }
}
