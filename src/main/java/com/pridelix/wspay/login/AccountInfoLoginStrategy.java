/*
 * Login strategy of type 0: tries third-party login through AccountController and, if that fails,
 * falls back to the login screen, whose outcome then reaches the callback. A non-null result sends
 * wsId and login token to the callback and then calls clearCache. A null result triggers neither
 * the callback nor the login screen.
 */
package com.pridelix.wspay.login;

import android.content.Context;

import com.pridelix.wspay.PayCallback;
import com.pridelix.wspay.model.account.AccountController;
import com.pridelix.wspay.model.account.AccountIdToken;
import com.pridelix.wspay.model.net.ResultCallback;

class AccountInfoLoginStrategy extends AccountLoginStrategy {

    @Override
    protected void fetchAccountInfo(final Context context,final PayCallback callback) {
        AccountController.thirdPartyLogin(context, new ResultCallback() {

            @Override
            public void onSuccess(Object res) {
                handleAccount((AccountIdToken) res);
            }

            @Override
            public void onError(int errCode, Exception e) {
                fallbackToLoginActivity(context,callback);
            }

            public void handleAccount(AccountIdToken entity) {
                if (entity != null) {
                    callback.onSuccess(entity.getWsId(), entity.getLoginToken());
                    clearCache(context,callback);
                }
            }
        });
    }
}
