/*
 * Fetches basic profile data with a GET to the user-basic path under the base URL, sending client
 * id, uid and access token as query parameters. When the reply's status is 1 the getters read the
 * uid, nickname and four avatar URLs from its result object; otherwise each returns an empty
 * string.
 */
package com.quadatec.accountauthsdk.api;

import android.content.Context;

import com.quadatec.accountauthsdk.AccountUtils;

public final class UserInfoRequest extends BaseRunner {

    public UserInfoRequest(Context context) {
        super(resolveBaseUrl("https://") + "/oauthopen/userbasic", context);
    }

    /**
     * Call before execute, since the query string is built from these params when the request
     * runs.
     */
    public final void setParams(String clientId, String uid, String accessToken) {
        api.putParam("client_id", clientId);
        api.putParam("uid", uid);
        api.putParam("access_token", accessToken);
    }

    public final void execute() {
        getRequest();
    }

    /**
     * Every getter below checks this first, so the status is parsed again on each call.
     */
    public final boolean isSuccess() {
        return AccountUtils.parseIntSafe(api.getString("status")) == 1;
    }

    public final String getLetvUid() {
        return isSuccess() ? AccountUtils.getJsonString(api.getJsonObject("result"), "letv_uid") : "";
    }

    public final String getNickname() {
        return isSuccess() ? AccountUtils.getJsonString(api.getJsonObject("result"), "nickname") : "";
    }

    public final String getAvatar300Url() {
        return isSuccess() ? AccountUtils.getJsonString(api.getJsonObject("result"), "file_300*300") : "";
    }

    public final String getAvatar200Url() {
        return isSuccess() ? AccountUtils.getJsonString(api.getJsonObject("result"), "file_200*200") : "";
    }

    public final String getAvatar70Url() {
        return isSuccess() ? AccountUtils.getJsonString(api.getJsonObject("result"), "file_70*70") : "";
    }

    public final String getAvatar50Url() {
        return isSuccess() ? AccountUtils.getJsonString(api.getJsonObject("result"), "file_50*50") : "";
    }
}
