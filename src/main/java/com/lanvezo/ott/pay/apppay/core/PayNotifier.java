package com.lanvezo.ott.pay.apppay.core;

/**
 * 支付接口
 */
public interface PayNotifier {
    /**
     * 启动支付
     */
    public abstract void start();

    /**
     * 通知支付结果
     */
    public abstract void notifyPayResult(String return_code, String bizTradeNo,
            String gateway_code);
}
