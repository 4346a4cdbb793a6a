/*
 * Posts client id, refresh token, uid and redirect URI to the refresh-token path under the base
 * URL from resolveBaseUrl, and reads the reply through the api transport. A status of 1 counts as
 * success, and only then are the uid and tokens read from the result object; otherwise those
 * getters return empty strings.
 */
package com.quadatec.accountauthsdk.api;

import android.content.Context;

import com.quadatec.accountauthsdk.AccountUtils;

public final class RefreshTokenRequest extends BaseRunner {

    public RefreshTokenRequest(Context context) {
        super(resolveBaseUrl("https://") + "/oauthopen/refreshtoken", context);
    }

    public final void setParams(String clientId, String refreshToken, String uid, String redirectUri) {
        api.putParam("client_id", clientId);
        api.putParam("refreshtoken", refreshToken);
        api.putParam("uid", uid);
        api.putParam("redirect_uri", redirectUri);
    }

    public final void execute() {
        postRequest();
    }

    public final boolean isSuccess() {
        return AccountUtils.parseIntSafe(api.getString("status")) == 1;
    }

    public final String getLetvUid() {
        return isSuccess() ? AccountUtils.getJsonString(api.getJsonObject("result"), "letv_uid") : "";
    }

    public final String getAccessToken() {
        return isSuccess() ? AccountUtils.getJsonString(api.getJsonObject("result"), "access_token") : "";
    }

    public final String getRefreshToken() {
        return isSuccess() ? AccountUtils.getJsonString(api.getJsonObject("result"), "refresh_token") : "";
    }

    public final int getStatusCode() {
        // Returns -1 on success; on failure it returns the error code from getErrorCode parsed as
        // an int.
        return isSuccess() ? -1 : AccountUtils.parseIntSafe(getErrorCode());
    }

}
