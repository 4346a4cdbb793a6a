/*
 * Runs a RefreshTokenRequest on a background thread and then reports its outcome on the main
 * thread through RefreshTokenCallback.
 */
package com.quadatec.accountauthsdk.api;

import android.content.Context;
import android.os.AsyncTask;

public final class RefreshTokenTask extends AsyncTask<Void, Void, Void> {
    private RefreshTokenRequest refreshRequest;
    private RefreshTokenCallback callback;

    public RefreshTokenTask(Context context, String clientId, String refreshToken, String uid, String redirectUri, RefreshTokenCallback cb) {
        refreshRequest = new RefreshTokenRequest(context);
        // Parameters are fixed at construction, so the background step only has to execute the
        // request.
        refreshRequest.setParams(clientId, refreshToken, uid, redirectUri);
        callback = cb;
    }

    public interface RefreshTokenCallback {
        void onResult(boolean success, int statusCode, String uid, String accessToken, String refreshToken);
    }

    @Override
    protected final Void doInBackground(Void... params) {
        refreshRequest.execute();
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        // All values are read after the request has finished; on failure the uid and tokens are
        // empty strings and statusCode holds the parsed error code, while on success statusCode is
        // -1.
        callback.onResult(refreshRequest.isSuccess(), refreshRequest.getStatusCode(), refreshRequest.getLetvUid(), refreshRequest.getAccessToken(), refreshRequest.getRefreshToken());
    }
}
