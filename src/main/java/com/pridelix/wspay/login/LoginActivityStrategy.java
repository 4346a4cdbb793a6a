/*
 * Strategy type 1: whenever the stored token is missing or not online, opens the login screen for
 * the callback.
 */
package com.pridelix.wspay.login;

import android.content.Context;

import com.pridelix.wspay.PayCallback;

class LoginActivityStrategy extends AccountLoginStrategy {
    @Override
    protected void fetchAccountInfo(Context context,PayCallback callback) {
        fallbackToLoginActivity(context,callback);
    }
}
