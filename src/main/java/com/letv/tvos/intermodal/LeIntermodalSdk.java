/*
 * Public entry point of the SDK: a lazily created singleton that forwards each call, unchanged, to
 * one LeIntermodalSdkImpl it owns. Callers set it up with setDebug and one of the init overloads,
 * then use login, the payCp and payLetv payments and getLeVipStatus. The host Activity's
 * onActivityResult must be passed to onActivityResult, which hands it to the login module.
 */
package com.letv.tvos.intermodal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.letv.tvos.intermodal.login.listener.LeLoginCallback;
import com.letv.tvos.intermodal.pay.http.parameter.CpCreateOrderParameter;
import com.letv.tvos.intermodal.pay.http.parameter.LetvCreateOrderParameter;
import com.letv.tvos.intermodal.pay.listener.OnLePayListener;
import com.letv.tvos.intermodal.pay.listener.OnLeVipListener;

public class LeIntermodalSdk {

    /**
     * volatile so that the double-checked locking in getInstance never lets another thread see a
     * partly constructed instance.
     */
    private volatile static LeIntermodalSdk sLeIntermodalSdk;

    private LeIntermodalSdkImpl mLeIntermodalSdkImpl = null;

    private LeIntermodalSdk() {
        mLeIntermodalSdkImpl = new LeIntermodalSdkImpl();
    }

    public static LeIntermodalSdk getInstance() {

        // The unlocked check avoids locking once the instance exists; the second check inside the
        // lock stops two threads that both saw null from creating two instances.
        if (null == sLeIntermodalSdk) {
            synchronized (LeIntermodalSdk.class) {
                if (null == sLeIntermodalSdk) {
                    sLeIntermodalSdk = new LeIntermodalSdk();
                }
            }
        }
        return sLeIntermodalSdk;
    }

    public void setDebug(boolean isDebug) {
        mLeIntermodalSdkImpl.setDebug(isDebug);
    }

    public void init(Context context) {
        mLeIntermodalSdkImpl.init(context);
    }

    public void init(Context context, String aKey, String aSecret) {
        mLeIntermodalSdkImpl.initWithKeys(context, aKey, aSecret);
    }

    public void login(Activity context, LeLoginCallback callback) {
        mLeIntermodalSdkImpl.login(context, callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mLeIntermodalSdkImpl.handleActivityResult(requestCode, resultCode, data);
    }

    public void payCp(Context context, String orderId, String productName, String productDesc, String price, String exStr, OnLePayListener listener) {
        // This overload supplies isThird = 1 to the full payCp.
        payCp(context, orderId, productName, productDesc, price, 1, exStr, listener);
    }

    public void payCp(Context context, String orderId, String productName, String productDesc, String price, int isThird, String exStr, OnLePayListener listener) {
        mLeIntermodalSdkImpl.payCpWithParams(context, orderId, productName, productDesc, price, isThird, exStr, listener);
    }

    @Deprecated
    public void payCp(Context context, CpCreateOrderParameter orderParameter, OnLePayListener listener) {
        mLeIntermodalSdkImpl.payCpWithOrder(context, orderParameter, listener);
    }

    @Deprecated
    public void payLetv(Context context, LetvCreateOrderParameter paramter, OnLePayListener listener) {
        mLeIntermodalSdkImpl.payLetvWithOrder(context, paramter, listener);
    }

    /**
     * Kept so existing callers still compile; calling it has no effect.
     */
    @Deprecated
    public void quit() {
        // do nothing
    }

    public void getLeVipStatus(Context context, OnLeVipListener listener) {
        mLeIntermodalSdkImpl.getLeVipStatus(context, listener);
    }

}
