/*
 * Sends the same body of accountName, MAC and package name as RegisterByMacTask and parses the
 * reply the same way, but to the login URL returned by getUrl.
 */
package app.net.task;

import app.account.core.AccountCallback;
import app.model.response.Common2Response;

import android.content.Context;

/**
 * 以本机 MAC 登陆已注册的游客账号。
 */
class LoginByMacTask extends RegisterByMacTask {
    public LoginByMacTask(Context context, String signKey, AccountCallback<Common2Response> callback) {
        super(context, signKey, callback);
    }

    @Override
    protected String getUrl() {
        return ACCOUNT_LOGIN_URL;
    }
}
