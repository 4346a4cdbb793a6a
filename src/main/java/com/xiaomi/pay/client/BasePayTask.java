/*
 * Turns service callbacks into a completed future: createCallback wraps the task in a
 * PayCallbackAdapter that forwards to onSuccess and onError.
 */
package com.xiaomi.pay.client;

import android.content.Context;
import android.os.Bundle;

import com.xiaomi.order.model.OrderResult;
import com.xiaomi.pay.aidl.IPaymentResponse;

/**
 * 支付任务基类 
 *
 */
abstract class BasePayTask extends AbstractPayService {
    public BasePayTask(Context ctx) {
        super(ctx);
    }

    /**
     *
     * @return PayCallbackAdapter 支付结果返回的适配器
     */
    protected IPaymentResponse createCallback(){
        return new PayCallbackAdapter(this);
    }


    protected void onSuccess(Bundle extras){
        // Extras holding an "intent" key set nothing, leaving the future pending.
        if(!extras.containsKey("intent")){
            OrderResult result  = new OrderResult(0,null,extras);
            future.setResult(result);
        }
    }

    protected void onError(int error, String errorMsg,Bundle extras){
        // Code 4 cancels the future, which the waiting caller sees as a CancelledException.
        if(error==4){
            future.cancel(true);
        }
        else {
            OrderResult result  = new OrderResult(mapErrorCode(error),errorMsg,null);
            future.setResult(result);
        }
    }


   /**
    * Codes below 10000 gain 40000, e.g. 5 becomes 40005; 10001 stays as it is.
    */
   protected int mapErrorCode(int serviceError){
        return serviceError<10000?serviceError+40000:serviceError;
    }
}
