/*
 * Stand-in for the Le TV sign-in and pay SDK, which no registry serves: the membership query result.
 * Sign-in and billing are not rebuilt: nobody is signed in and nothing is ever paid.
 */
package com.letv.tvos.intermodal.pay.listener;

public interface OnLeVipListener {
    void onLeVipFailure(int errorCode, String errorMsg);
}
