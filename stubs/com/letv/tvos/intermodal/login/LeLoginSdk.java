/*
 * Stand-in for the Le TV sign-in and pay SDK, which no registry serves: the sign-in service: no account is signed in on this device.
 * Sign-in and billing are not rebuilt: nobody is signed in and nothing is ever paid.
 */
package com.letv.tvos.intermodal.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.letv.tvos.intermodal.login.listener.LeCheckLoginCallback;
import com.letv.tvos.intermodal.login.listener.LeLoginCallback;

public final class LeLoginSdk {
    public static final int ERROR_NOT_SIGNED_IN = 1001;
    private static LeLoginSdk instance;

    private LeLoginSdk() {
    }

    public static synchronized LeLoginSdk getInstance() {
        if (instance == null) {
            instance = new LeLoginSdk();
        }
        return instance;
    }

    public static void checkLogin(Context context, LeCheckLoginCallback callback) {
        callback.onCheckLogin(false, null);
    }

    public static void login(Activity activity, LeLoginCallback callback) {
        callback.onLeLoginFailure(ERROR_NOT_SIGNED_IN, "no Le account on this device");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
