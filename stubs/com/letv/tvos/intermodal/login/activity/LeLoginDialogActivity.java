/*
 * Stand-in for the Le TV sign-in and pay SDK, which no registry serves: the sign-in dialog shown before paying; it closes at once, not signed in.
 * Sign-in and billing are not rebuilt: nobody is signed in and nothing is ever paid.
 */
package com.letv.tvos.intermodal.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.letv.tvos.intermodal.login.LeLoginSdk;
import com.letv.tvos.intermodal.pay.http.parameter.BaseOrderParameter;
import com.letv.tvos.intermodal.pay.listener.OnLePayListener;
import com.letv.tvos.intermodal.pay.listener.OnLeVipListener;

public class LeLoginDialogActivity extends Activity {
    private static OnLePayListener pendingPay;
    private static OnLeVipListener pendingVip;

    public static void startForPay(Context context, BaseOrderParameter order, OnLePayListener listener) {
        pendingPay = listener;
        start(context);
    }

    public static void startForVip(Context context, OnLeVipListener listener) {
        pendingVip = listener;
        start(context);
    }

    private static void start(Context context) {
        Intent intent = new Intent(context, LeLoginDialogActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String message = "no Le account on this device";
        if (pendingPay != null) {
            pendingPay.onLePayFailure(LeLoginSdk.ERROR_NOT_SIGNED_IN, message);
        }
        if (pendingVip != null) {
            pendingVip.onLeVipFailure(LeLoginSdk.ERROR_NOT_SIGNED_IN, message);
        }
        pendingPay = null;
        pendingVip = null;
        finish();
    }
}
