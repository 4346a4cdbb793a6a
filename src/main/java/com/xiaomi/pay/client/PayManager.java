/*
 * Public entry point for paying. pay packs the order fields into a Bundle, asks PaymentClient to
 * start the service request, and runs a PayAsyncTask on the shared AsyncTask pool that waits for
 * the outcome and reports it to the OrderCallback. parseOrder converts the success bundle into an
 * OrderInfo for that task.
 */
package com.xiaomi.pay.client;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.xiaomi.order.callback.OrderCallback;
import com.xiaomi.order.model.OrderInfo;

/**
 * 支付的统一管理类
 *
 *
 */
public class PayManager {
    private boolean preview=false;

    private PaymentClient client;

    /**
     * 构造函数
     */
    public PayManager(Context context) {
        this.client= new PaymentClient(context);
    }

    /**
     *  支付接口
     * @param appId         应用id
     * @param corderId      订单id
     * @param productName   产品名
     * @param price         价格
     * @param orderDesc     订单描述
     * @param orderData     订单数据
     * @param callback      回调接口
     */
    public void pay(long appId, String corderId, String productName, long price, String orderDesc, String orderData, OrderCallback callback){
        Bundle args = new Bundle();
        // The preview flag is read at call time, so setPreview affects only later pay calls.
        args.putBoolean("extra_preview", preview);
        args.putLong("extra_appid", appId);
        args.putLong("extra_price", price);
        args.putString("extra_data", orderData);
        args.putString("extra_corderId", corderId);
        args.putString("extra_orderDesc", orderDesc);
        args.putString("extra_productName", productName);
        PendingResult pendingResult=client.requestPayment(args);
        // THREAD_POOL_EXECUTOR lets several waits run at once, since each may block for up to 15
        // minutes.
        new PayAsyncTask(this,pendingResult,callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }


    public void setPreview(boolean preview){
        this.preview=preview;
    }

    /**
     * 判断是否绑定成功
     * @return 是否绑定
     */
    public boolean isServiceAvailable() {
        return this.client.isServiceAvailable();
    }

    /**
     * 解析订单信息
     */
    final OrderInfo parseOrder(Bundle data) {
        // Null data yields null ids and zero times and fee; a missing key gives the same, since
        // Bundle returns null or 0 by default.
        String miOrderId = data != null ? data.getString("mi_orderId") : null;
        String customerOrderId = data != null ? data.getString("customer_orderId") : null;
        long payTime = data != null ? data.getLong("paytime") : 0L;
        long fee = data != null ? data.getLong("payfee") : 0L;
        long createTime = data != null ? data.getLong("createtime") : 0L;
        return new OrderInfo(miOrderId, customerOrderId, payTime, createTime, fee);
    }
}
