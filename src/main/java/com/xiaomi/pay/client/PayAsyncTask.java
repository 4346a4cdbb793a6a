/*
 * Waits off the main thread for a PendingResult and hands the outcome to an OrderCallback on the
 * main thread. doInBackground blocks in doRequest, which turns the raw result or any
 * PayServiceException into an OrderResult, and onPostExecute passes that to deliverResult.
 */
package com.xiaomi.pay.client;

import android.os.AsyncTask;
import android.os.Bundle;

import com.xiaomi.order.callback.OrderCallback;
import com.xiaomi.pay.client.exception.PayServiceException;
import com.xiaomi.order.model.OrderInfo;
import com.xiaomi.order.model.OrderResult;

/**
 * 支付异步
 *
 */
class PayAsyncTask extends AsyncTask  {

    private final PendingResult pending;
    private final OrderCallback callback;
    final PayManager manager;

    PayAsyncTask(PayManager mgr,PendingResult pendingResult, OrderCallback callback){
        this.manager=mgr;
        this.pending=pendingResult;
        this.callback=callback;
    }
    @Override
    protected Object doInBackground(Object[] objects) {
        return doRequest((Void[])objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((OrderResult)o);
    }

    /**
     * 发送请求
     * @param params 参数
     */
    protected OrderResult doRequest(Void... params) {
        OrderResult result;
        try {

            // Blocks for up to 15 minutes; a successful response carries the service's extras
            // bundle as data, which the manager parses into an OrderInfo.
            OrderResult response = (OrderResult) pending.getResult();
            if(response.getCode()==0){
                result = new OrderResult(0,null,manager.parseOrder((Bundle)response.getData()));
            }
            else {
                result = new OrderResult(response.getCode(),response.getMessage());
            }

        } catch (PayServiceException ex) {
            // Cancellation, timeout, interrupt and service failures all end here, so the callback
            // gets their code, e.g. 50002 for a cancelled payment.
            result = new OrderResult(ex.getCode(),ex.getMessage());
        }
        return result;
    }

    /**
     * 调用回调接口
     * @param result  订单信息
     */
    protected void deliverResult(OrderResult result) {

        if(callback==null) return;
        if(result.getCode()==0)
            callback.onSuccess((OrderInfo) result.getData());
        else
            callback.onError(result.getCode(),result.getMessage());
    }
}
