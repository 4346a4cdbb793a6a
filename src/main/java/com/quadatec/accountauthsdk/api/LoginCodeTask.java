/*
 * Fetches profile data for an authorization code through UserInfoRequest on a background thread.
 * It reports the success flag, error code, user id, nickname, the original code and four avatar
 * URLs to a listener on the main thread. The code is kept in a field so the listener receives
 * exactly the value passed in.
 */
package com.quadatec.accountauthsdk.api;

import android.content.Context;
import android.os.AsyncTask;

import com.quadatec.accountauthsdk.AccountUtils;

public final class LoginCodeTask extends AsyncTask{
    private UserInfoRequest runner;
    private LoginCodeListener listener;
    private String code;
    public LoginCodeTask(Context context, String clientid, String clientSecret, String code, LoginCodeListener listener) {
            runner = new UserInfoRequest(context);
            runner.setParams(clientid,clientSecret,code);
            this.listener = listener;
            this.code=code;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        runner.execute();
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Void)result);
        // errorCode is computed inline with the runners' convention: -1 on success, otherwise the
        // parsed error_code, which is 0 when unparsable.
        listener.onResult(runner.isSuccess(), !runner.isSuccess()? AccountUtils.parseIntSafe(runner.getErrorCode()):-1,runner.getLetvUid(),runner.getNickname(),code,runner.getAvatar300Url(),runner.getAvatar200Url(),runner.getAvatar70Url(),runner.getAvatar50Url());
    }

    public interface LoginCodeListener {
        /**
         * 登录结果回调
         * @param success 是否登录成功
         * @param errorCode 错误码
         */
        void onResult(boolean success, int errorCode,String letv_uid,String nickname,String code,String avatar300,String avatar200,String avatar70,String avatar50);
    }
}
