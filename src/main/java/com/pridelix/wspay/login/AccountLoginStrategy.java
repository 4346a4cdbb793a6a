/*
 * Shared login flow for the strategy subclasses. ensureLogin makes sure the AMS URL config is
 * present, then checks any stored login token with the server. Only when there is no token, or it
 * is not confirmed online, does it hand over to the subclass's fetchAccountInfo. Subclasses choose
 * between third-party login and the login screen. goToLogin registers an account listener and
 * launches AccountLoginActivity so the screen's result reaches the callback.
 */
package com.pridelix.wspay.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pridelix.wspay.PayCallback;
import com.pridelix.wspay.model.account.AccountController;
import com.pridelix.wspay.model.account.AccountListener;
import com.pridelix.wspay.model.util.Logger;
import com.pridelix.wspay.model.config.ApiUrls;
import com.pridelix.wspay.model.config.TokenResult;
import com.pridelix.wspay.model.net.ResultCallback;
import com.pridelix.wspay.ui.account.AccountLoginActivity;

import java.util.Map;

public abstract class AccountLoginStrategy {

    private static String TAG = "AccountLoginStrategy";

    protected abstract void fetchAccountInfo(Context context, PayCallback callback);

    /**
     * A config request runs first when no AMS URL is stored. The login check follows whether that
     * request succeeds or fails, so a config error never reaches the callback.
     */
    public void ensureLogin(final Context context,final PayCallback callback) {
        String url = ApiUrls.getAmsUrl(context);
        if (TextUtils.isEmpty(url)) {
            ApiUrls.requestConfig(context, new ResultCallback() {
                @Override
                public void onSuccess(Object res) {
                    onTokenResult((TokenResult) res);
                }

                @Override
                public void onError(int errCode, Exception e) {
                    checkLoginStatus(context,callback);
                }

                public void onTokenResult(TokenResult result) {
                    checkLoginStatus(context,callback);
                }
            });
        } else {
            checkLoginStatus(context,callback);
        }
    }

    /**
     * Success needs a stored token and a server reply with status "1". The callback then gets the
     * stored wsId and, as second argument, the stored token. A check error, a null map or any
     * other status leads to fetchAccountInfo.
     */
    private void checkLoginStatus(final Context context ,final PayCallback callback) {
        if (TextUtils.isEmpty(AccountController.getLoginToken(context))) {
            fetchAccountInfo(context,callback);
        } else {
            AccountController.checkLogin(context, AccountController.getLoginToken(context), new ResultCallback() {
                @Override
                public void onSuccess(Object res) {
                    handleStatus((Map<String, String>) res);
                }

                @Override
                public void onError(int errCode, Exception e) {
                   fetchAccountInfo(context,callback);
                }

                public void handleStatus(Map<String, String> result) {
                    // A null map or a status other than "1" falls back to fetching account info.
                    if (result == null) {
                        Logger.log(TAG, "------map  == null-----------");
                        fetchAccountInfo(context,callback);
                        return;
                    }
                    String status = result.get("status");
                    if ("1".equals(status)) {
                        Logger.log(TAG, "------online-----------");
                        callback.onSuccess(AccountController.getWsId(context), AccountController.getLoginToken(context));
                    } else {
                        fetchAccountInfo(context,callback);
                    }
                }
            });
        }
    }

    /**
     * Asks AccountController for user info with a null callback; the callback argument is not used
     * here.
     */
    protected void clearCache(Context context, PayCallback callback) {
        AccountController.getUserInfo(context, null);
    }
    protected void fallbackToLoginActivity(Context context, PayCallback callback) {
        goToLogin(context, callback);
    }

    /**
     * The listener is registered before the activity starts, so the screen's login or error
     * reaches wsAccountCallBack; a logout event is only logged. NEW_TASK lets a non-Activity
     * context start the screen.
     */
    private static void goToLogin(final Context context,final PayCallback wsAccountCallBack) {
        AccountController.addListener(new AccountListener() {
            @Override
            public boolean onLogin(String wsId, String nikeName) {
                Logger.log(TAG, "go2LoginActivity onSuccess, wsId = " + wsId);
                wsAccountCallBack.onSuccess(wsId,nikeName);
                return true;
            }

            @Override
            public boolean onError(int errCode, String errMsg) {
                Logger.log(TAG, "go2LoginActivity onSuccess, onFail");
                wsAccountCallBack.onError(errCode,errMsg);
                return false;
            }

            @Override
            public boolean onLogout() {
                Logger.log(TAG, "go2LoginActivity onSuccess, wsId ");
                return true;
            }
        });
        Intent intent = new Intent(context, AccountLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
