/*
 * Runs a UserTopRunner on a background thread and passes the success flag, error code, profile
 * fields and the caller's access token to a listener on the main thread. Each value is read into a
 * local first, in the same order as the listener's parameters.
 */
package com.quadatec.accountauthsdk.api;

import android.content.Context;
import android.os.AsyncTask;

public final class UserTopTask extends AsyncTask
{
    private UserTopRunner runner;
    private UserTopListener listener;
    private String access_token;
    public UserTopTask(Context context, String clientId, String uid, String accessToken, UserTopListener userTopListener)
    {
        this.runner = new UserTopRunner(context);
        this.runner.setParams(clientId, uid, accessToken);
        this.listener = userTopListener;
        // Stored so the listener can echo the caller's token, since the runner exposes no token
        // getter.
        this.access_token = accessToken;
    }
    
    protected final Object doInBackground(Object[] params)
    {
        this.runner.execute();
        return null;
    }
    
    protected final void onPostExecute(Object result)
    {
        super.onPostExecute((Void)result);
        UserTopListener resultListener = this.listener;
        boolean success = this.runner.isSuccess();
        // Gives -1 on success, otherwise the server's code, or 0 when it cannot be parsed.
        int errorCode = this.runner.getErrorCodeValue();
        String strLetvUid = this.runner.getLetvUid();
        String strNickname = this.runner.getNickname();
        String strAccessToken = this.access_token;
        String strGetAvatar300 = this.runner.getAvatar300();
        String strGetAvatar200 = this.runner.getAvatar200();
        String strGetAvatar70 = this.runner.getAvatar70();
        String strGetAvatar50 = this.runner.getAvatar50();
        String strGetMobile = this.runner.getMobile();
        String strGetEmail = this.runner.getEmail();

        // The eleven arguments must match the interface order: avatars from largest to smallest,
        // then mobile, then email. On failure every string taken from the runner is "", and only
        // the echoed token may be non-empty.
        resultListener.onResult(success, errorCode, strLetvUid, strNickname, strAccessToken, strGetAvatar300, strGetAvatar200, strGetAvatar70,strGetAvatar50, strGetMobile,strGetEmail);
    }
    
    public static abstract interface UserTopListener
    {
        public abstract void onResult(boolean success, int errorCode, String letvUid, String nickname, String accessToken, String avatar300, String avatar200, String avatar70, String avatar50, String mobile, String email);
    }
}
