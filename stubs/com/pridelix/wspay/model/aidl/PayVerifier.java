/*
 * Stand-in: the device child-lock service that ClickPayFragment asks before a one-click pay. It
 * belongs to the device, not to this app, and is not served; with no lock service on the device, verify
 * answers false (nothing to verify), so the pay screen asks its own confirmation.
 */
package com.pridelix.wspay.model.aidl;

import android.content.Context;

public class PayVerifier {
    private static PayVerifier instance;

    public interface VerifyCallback {
        void onResult(String code, String msg);
    }

    public static synchronized PayVerifier getInstance(Context context) {
        if (instance == null) {
            instance = new PayVerifier();
        }
        return instance;
    }

    /** true when the lock service took the request and will answer through the callback. */
    public boolean verify(VerifyCallback callback) {
        return false;
    }
}
