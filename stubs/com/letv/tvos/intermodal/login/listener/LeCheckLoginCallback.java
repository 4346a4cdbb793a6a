/*
 * Stand-in for the Le TV sign-in and pay SDK, which no registry serves: the answer of the sign-in check.
 * Sign-in and billing are not rebuilt: nobody is signed in and nothing is ever paid.
 */
package com.letv.tvos.intermodal.login.listener;

import com.letv.tvos.intermodal.login.model.UserInfo;

public interface LeCheckLoginCallback {
    void onCheckLogin(boolean isLogin, UserInfo userInfo);
}
