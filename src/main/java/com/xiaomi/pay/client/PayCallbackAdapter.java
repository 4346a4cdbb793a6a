/*
 * Binder callback handed to the payment service; onPaymentFinished forwards the bundle to the
 * owning task's onSuccess, and onResult forwards code, message and extras to onError.
 */
package com.xiaomi.pay.client;

import android.os.Bundle;

import com.xiaomi.pay.aidl.PaymentResponseStub;

/**
 * pay响应的适配器
 *
 */
class PayCallbackAdapter extends PaymentResponseStub {

    final BasePayTask owner;

    PayCallbackAdapter(BasePayTask task){
        super();
        this.owner=task;
    }

    @Override
    public void onPaymentFinished(Bundle data) {
        owner.onSuccess(data);
    }

    @Override
    public void onResult(int code, String msg, Bundle extras) {
        owner.onError(code,msg,extras);
    }
}
