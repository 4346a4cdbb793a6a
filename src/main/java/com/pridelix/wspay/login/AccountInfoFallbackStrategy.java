/*
 * Login strategy of type 2: gets the account by third-party login through AccountController, and
 * on failure passes the login error's message to the callback without opening a login screen. A
 * non-null result sends wsId and login token to the callback and then calls clearCache. A null
 * result calls neither callback method.
 */
package com.pridelix.wspay.login;

import android.content.Context;

import com.pridelix.wspay.PayCallback;
import com.pridelix.wspay.model.account.AccountController;
import com.pridelix.wspay.model.account.AccountIdToken;
import com.pridelix.wspay.model.net.ResultCallback;

class AccountInfoFallbackStrategy extends AccountLoginStrategy {

    @Override
    protected void fetchAccountInfo(final Context context,final PayCallback callback) {
        AccountController.thirdPartyLogin(context, new ResultCallback() {

            @Override
            public void onSuccess(Object res) {
                handleAccount((AccountIdToken) res);
            }

            @Override
            public void onError(int errCode, Exception e) {
                callback.onError(errCode,e.getMessage());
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
