/*
 * Stand-in for the Le TV sign-in and pay SDK, which no registry serves: the sign-in result.
 * Sign-in and billing are not rebuilt: nobody is signed in and nothing is ever paid.
 */
package com.letv.tvos.intermodal.login.listener;

import com.letv.tvos.intermodal.login.model.UserInfo;

public interface LeLoginCallback {
    void onLeLoginSuccess(UserInfo userInfo);

    void onLeLoginFailure(int errorCode, String errorMsg);
}
