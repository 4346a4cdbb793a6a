/*
 * Holds the Context used to reach the payment service: requestPayment starts a ServicePayTask and
 * returns its PendingResult, and isServiceAvailable probes whether a bind would be accepted.
 */
package com.xiaomi.pay.client;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

/**
 * 用于与支付服务连接来完成请求支付。
 *
 */
public class PaymentClient {
    public Context  context;

    protected PaymentClient(Context ctx) {
        this.context = ctx;
    }

    /**
     * 请求支付
     *
     * @param args 支付参数
     * @return PendingResult 结果
     */
    protected PendingResult requestPayment(Bundle args) {
        return new ServicePayTask(this,this.context,args).execute();
    }

    /**
     * 判断是否能进行服务绑定
     *
     * @return true 可以绑定
     * false 不可以绑定
     */
    protected boolean isServiceAvailable() {
        Intent service = new Intent("com.xiaomi.mitv.action.PAYMENT_OSSTHIRDPARTY");
        PaymentConnection tmpConn = new PaymentConnection(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            service.setPackage("com.xiaomi.mitv.pay");
        }
        // The probe binds with a no-op connection and unbinds at once; the result is only whether
        // bindService accepted the request, not whether a connection was made.
        boolean binded = context.bindService(service,tmpConn,Context.BIND_AUTO_CREATE);
        context.unbindService(tmpConn);
        return binded;
    }
}
