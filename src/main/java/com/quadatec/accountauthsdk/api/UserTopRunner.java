/*
 * Fetches a user's profile with the client id, uid and access token through a GET to the usertop
 * path. The getters pull the uid, nickname, four avatar sizes, mobile and email from the result.
 * Each getter re-checks the status and returns "" on failure, and getErrorCodeValue returns -1 on
 * success.
 */
package com.quadatec.accountauthsdk.api;

import android.content.Context;

import com.quadatec.accountauthsdk.AccountUtils;

public final class UserTopRunner extends BaseRunner{
    public UserTopRunner(Context context) {
        super(BaseRunner.resolveBaseUrl("https://") + "/oauthopen/usertop",  context);
    }

    public final void setParams(String client_id,String uid,String access_token){
        api.putParam("client_id",client_id);
        api.putParam("uid",uid);
        api.putParam("access_token",access_token);
    }

    public final void execute(){
        // Uses GET instead of POST, so getRequest also writes the full response string to the log.
        getRequest();
    }

    public final boolean isSuccess(){
        return AccountUtils.parseIntSafe(api.getString("status")) == 1;
    }

    public final String getLetvUid(){
        return isSuccess() ? AccountUtils.getJsonString(api.getJsonObject("result"), "letv_uid") : "";
    }

    public final String getNickname(){
        return isSuccess() ? AccountUtils.getJsonString(api.getJsonObject("result"),"nickname") : "";
    }

    public final String getAvatar300(){
        // The avatar keys are literal strings; the "*" in "file_300*300" is part of the key, not a
        // wildcard.
        return isSuccess() ? AccountUtils.getJsonString(api.getJsonObject("result"),"file_300*300") : "";
    }

    public final String getAvatar200(){
        return isSuccess() ? AccountUtils.getJsonString(api.getJsonObject("result"),"file_200*200") : "";
    }

    public final String getAvatar70(){
        return isSuccess() ? AccountUtils.getJsonString(api.getJsonObject("result"),"file_70*70") : "";
    }

    public final String getAvatar50(){
        return isSuccess() ? AccountUtils.getJsonString(api.getJsonObject("result"),"file_50*50") : "";
    }

    public final String getMobile(){
        // Mobile and email use the same lenient lookup, so they come back "" when absent even if
        // the request succeeded.
        return isSuccess() ? AccountUtils.getJsonString(api.getJsonObject("result"),"mobile") : "";
    }

    public final String getEmail(){
        return  isSuccess() ? AccountUtils.getJsonString(api.getJsonObject("result"),"email") : "";
    }

    /**
     * 接口失败时返回error_code
     */
    public final int getErrorCodeValue() {
        if (!isSuccess()) {
            int value;
                // Returns the server's error code on failure, or 0 if that code is missing or not
                // numeric.
                value = AccountUtils.parseIntSafe(getErrorCode());
            return value;
        }
        return -1;
    }
}
