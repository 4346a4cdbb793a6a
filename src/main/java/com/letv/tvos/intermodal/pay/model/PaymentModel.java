package com.letv.tvos.intermodal.pay.model;

/**
 * 支付方式, code 如 ALI / WX / CNY
 */
public class PaymentModel {
    /**
     * Public field with no default, so it is null until something assigns it.
     */
    public String code;
}
