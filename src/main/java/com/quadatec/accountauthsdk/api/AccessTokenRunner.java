/*
 * Exchanges an authorization code, client id, secret and redirect URI for access and refresh
 * tokens by POSTing to the access-token path. Call setParams, then execute, which blocks on the
 * network and so belongs off the main thread, then read the results. Each getter re-checks the
 * status and returns "" on failure.
 */
package com.quadatec.accountauthsdk.api;

import android.content.Context;

import com.quadatec.accountauthsdk.AccountUtils;

public final class AccessTokenRunner extends BaseRunner{
    public AccessTokenRunner(Context context) {
        super(BaseRunner.resolveBaseUrl("https://") + "/oauthopen/accesstoken",  context);
    }

    public final void setParams(String clientid, String clientSecret, String code, String redirect_uri){
        api.putParam("client_id", clientid);
        api.putParam("client_secret", clientSecret);
        api.putParam("code", code);
        api.putParam("redirect_uri", redirect_uri);
    }

    public final void execute(){
        postRequest();
    }

    public final boolean isSuccess(){
        // Success means the status field parses to exactly 1; anything else, including a missing
        // field (parsed as 0), counts as failure.
        return AccountUtils.parseIntSafe(api.getString("status")) == 1;
    }

    public final String getLetvUid(){
        return isSuccess() ? AccountUtils.getJsonString(api.getJsonObject("result"), "letv_uid") : "";
    }

    public final String getAccessToken(){
        return isSuccess() ? AccountUtils.getJsonString(api.getJsonObject("result"), "access_token") : "";
    }

    public final String getRefreshToken(){
        return isSuccess() ? AccountUtils.getJsonString(api.getJsonObject("result"),"refresh_token") : "";
    }

    /**
     * 接口失败时返回error_code
     */
    public final int getErrorCodeValue() {
        // Returns the server's error_code only on failure and -1 on success; an unparsable
        // error_code gives 0.
        if (!isSuccess()) {
            int value;
                value = AccountUtils.parseIntSafe(getErrorCode());
            return value;
        }
        return -1;
    }
}
