/*
 * Stand-in for the Le TV sign-in and pay SDK, which no registry serves: the pay service: it needs a signed-in account, and there is none.
 * Sign-in and billing are not rebuilt: nobody is signed in and nothing is ever paid.
 */
package com.letv.tvos.intermodal.pay;

import android.content.Context;

import com.letv.tvos.intermodal.login.LeLoginSdk;
import com.letv.tvos.intermodal.pay.http.parameter.CpCreateOrderParameter;
import com.letv.tvos.intermodal.pay.http.parameter.LetvCreateOrderParameter;
import com.letv.tvos.intermodal.pay.listener.OnLePayListener;
import com.letv.tvos.intermodal.pay.listener.OnLeVipListener;

public final class LePayGateway {
    private static LePayGateway instance;

    private LePayGateway() {
    }

    public static synchronized LePayGateway getInstance() {
        if (instance == null) {
            instance = new LePayGateway();
        }
        return instance;
    }

    public void startCpPay(Context context, CpCreateOrderParameter order, OnLePayListener listener) {
        listener.onLePayFailure(LeLoginSdk.ERROR_NOT_SIGNED_IN, "not signed in");
    }

    public void startLetvPay(Context context, LetvCreateOrderParameter order, OnLePayListener listener) {
        listener.onLePayFailure(LeLoginSdk.ERROR_NOT_SIGNED_IN, "not signed in");
    }

    public void queryVipStatus(Context context, OnLeVipListener listener) {
        listener.onLeVipFailure(LeLoginSdk.ERROR_NOT_SIGNED_IN, "not signed in");
    }
}
