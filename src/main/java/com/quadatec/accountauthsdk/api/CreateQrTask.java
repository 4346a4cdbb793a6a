/*
 * Requests a new QR login on a background thread and hands the success flag, the key and the QR
 * URL to a listener on the main thread. The runner is configured in the constructor, which also
 * performs the local IP lookup.
 */
package com.quadatec.accountauthsdk.api;

import android.content.Context;
import android.os.AsyncTask;

public final class CreateQrTask extends AsyncTask{
    private CreateQuickLoginRunner runner;
    private CreateQrListener listener;

    public CreateQrTask(Context context, String clientid, String clientSecret, CreateQrListener listener) {
        runner = new CreateQuickLoginRunner(context);
        runner.setParams(clientid, clientSecret);
        this.listener = listener;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        runner.execute();
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Void)result);
        boolean success = runner.isSuccess();
        // The return value is ignored; failure reaches the listener as success false with an empty
        // key and QR URL.
        runner.getErrorCodeValue();
        listener.onResult(success, runner.getKey(), runner.getQrUrl());
    }

    public interface CreateQrListener {
        /**
         * 二维码创建结果回调
         * @param success 是否成功
         * @param key 二维码key
         * @param qrurl 二维码地址
         */
        void onResult(boolean success, String key, String qrurl);
    }
}
