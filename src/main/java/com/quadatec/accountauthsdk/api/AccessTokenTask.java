/*
 * Runs an AccessTokenRunner on a background thread and reports the success flag, error code, user
 * id and both tokens to a listener on the main thread. The parameters are fixed in the
 * constructor, before execute is called.
 */
package com.quadatec.accountauthsdk.api;

import android.content.Context;
import android.os.AsyncTask;

public final class AccessTokenTask extends AsyncTask{
    private AccessTokenRunner runner;
    private AccessTokenListener listener;

    public AccessTokenTask(Context context, String clientid, String clientSecret, String code, String redirect_uri, AccessTokenListener listener) {
        runner = new AccessTokenRunner(context);
        runner.setParams(clientid,clientSecret,code,redirect_uri);
        this.listener = listener;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Runs the blocking POST here, because doInBackground runs off the main thread.
        runner.execute();
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Void)result);
        // Every value is read from the finished response. On failure the string fields are "" and
        // errorCode is the server's code; on success errorCode is -1.
        listener.onResult(runner.isSuccess(), runner.getErrorCodeValue(),runner.getLetvUid(),runner.getAccessToken(),runner.getRefreshToken());
    }

    public interface AccessTokenListener {
        /**
         * 登录结果回调
         * @param success 是否登录成功
         * @param errorCode 错误码
         */
        void onResult(boolean success, int errorCode,String letv_uid,String access_token,String refresh_token);
    }
}
