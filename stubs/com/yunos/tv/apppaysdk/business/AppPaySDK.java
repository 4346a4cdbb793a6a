/*
 * Stand-in for the Ali (YunOS) TV pay SDK, which no registry serves: only the members the app calls.
 * It takes the order and, as no pay service stands behind it, reports the order's pay state as unpaid.
 */
package com.yunos.tv.apppaysdk.business;

import android.os.Handler;
import android.os.Looper;

import com.yunos.tv.apppaysdk.business.bean.BusinessError;
import com.yunos.tv.apppaysdk.business.bean.OrderPayStatus;
import com.yunos.tv.apppaysdk.business.listener.CreateOrderCallBack;
import com.yunos.tv.apppaysdk.business.parameters.CreateOrderParams;

public class AppPaySDK {

    private static final String UNPAID = "WAIT_BUYER_PAY";

    private static final AppPaySDK INSTANCE = new AppPaySDK();

    public static AppPaySDK getInstance() {
        return INSTANCE;
    }

    public void createOrder(final CreateOrderParams params, final CreateOrderCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (params.getOrderNo() == null || params.getPrice() == null) {
                    BusinessError error = new BusinessError();
                    error.errorCode = "PARAM_ERROR";
                    error.errorMsg = "orderNo and price are required";
                    callBack.createOrderFailed(error);
                    return;
                }
                callBack.createOrderSuccess(params.getOrderNo());
                OrderPayStatus status = new OrderPayStatus();
                status.orderStatus = UNPAID;
                callBack.orderPayStatus(status);
            }
        });
    }
}
