/*
 * Receives login results: the account on success, an error code and message on failure, and
 * numeric status changes.
 */
package com.obrilor.sdk.session.callback;

import com.obrilor.sdk.session.GameAccount;

/**
 * 登陆结果回调
 */
public interface LoginCallback {
    void onLoginSuccess(GameAccount account);

    void onLoginFailure(int errCode, String message);

    void onStatusChange(int status);
}
