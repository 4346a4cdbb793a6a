/*
 * Checks a QR login key on a background thread and reports the success flag and the returned code
 * to a listener on the main thread. The runner's parameters, including the local IP, are set in
 * the constructor.
 */
package com.quadatec.accountauthsdk.api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public final class CheckQrTask extends AsyncTask
{
    private CheckQuickLoginRunner runner;
    private CheckQrListener listener;

    public CheckQrTask(Context context, String key, String clientId, String clientSecret, CheckQrListener checkQrListener)
    {
        this.runner = new CheckQuickLoginRunner(context);
        Log.d("CheckQRImageTask", "======set param=======" + key + "====clientId=====" + clientId);
        // setParams looks up the local IP through reflection, so that lookup runs on the thread
        // that creates this task.
        this.runner.setParams(key, clientId, clientSecret);
        this.listener = checkQrListener;
    }
    
    protected final Object doInBackground(Object[] params)
    {
        this.runner.execute();
        return null;
    }
    
    protected final void onPostExecute(Object result)
    {
        super.onPostExecute((Void)result);
        boolean success = this.runner.isSuccess();
        // The result is discarded; the listener gets only the success flag and the code, which is
        // "" when the check failed.
        this.runner.getErrorCodeValue();
        this.listener.onResult(success, this.runner.getCode());
    }
    
    public static abstract interface CheckQrListener
    {
        public abstract void onResult(boolean success, String code);
    }
}
