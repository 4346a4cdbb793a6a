/*
 * Payment task that sends the order Bundle to the bound service together with a callback binder.
 */
package com.xiaomi.pay.client;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * 支付服务开始任务
 */

class ServicePayTask extends BasePayTask {
     final PaymentClient client;
    private final Bundle args;


    ServicePayTask(PaymentClient client,Context ctx,Bundle bundle) {
        super(ctx);
        this.client=client;
        this.args=bundle;
    }

    @Override
    protected void invokeService() throws RemoteException {
        // With no bound interface the call is skipped and this method leaves the future pending.
        if(payService!=null) {
            payService.startPay(args, createCallback());
        }

    }
}
