/*
 * Asks the server whether the QR login identified by key has completed. It POSTs the key, type
 * qr_oauth, the client credentials and the device's local IPv4 address. On success the result's
 * code field is what getCode returns, and every getter re-checks the status.
 */
package com.quadatec.accountauthsdk.api;

import android.content.Context;

import com.quadatec.accountauthsdk.AccountUtils;

public final class CheckQuickLoginRunner extends BaseRunner{
    private Context context2;

    public CheckQuickLoginRunner(Context context) {
        super(BaseRunner.resolveBaseUrl("https://") + "/oauthapp/checkQuickLogin",  context);
        // Keeps the constructor's context; the fallback in setParams to the base class field
        // resolves to the same object.
        this.context2 = context;
    }

    public final void setParams(String key, String clientid, String clientSecret){
        api.putParam("key", key);
        api.putParam("type", "qr_oauth");
        api.putParam("client_id", clientid);
        api.putParam("client_secret", clientSecret);
        context2 = (context2!=null) ? context2: context;
        // Sends "" as the ip parameter when no IPv4 address is found.
        String ip = AccountUtils.getLocalIp(context2);
        api.putParam("ip", ip);
    }

    public final void execute(){
        postRequest();
    }

    public final boolean isSuccess(){
        return AccountUtils.parseIntSafe(api.getString("status")) == 1;
    }

    public final String getCode(){

        // Returns "" whenever the status is not 1.
        return isSuccess() ? AccountUtils.getJsonString(api.getJsonObject("result"), "code") : "";
    }

    /**
     * 接口失败时返回error_code
     */
    public final int getErrorCodeValue() {
        // Returns -1 on success, the server's error code on failure, and 0 if that code is missing
        // or not numeric.
        if (!isSuccess()) {
            int value;
                value = AccountUtils.parseIntSafe(getErrorCode());
            return value;
        }
        return -1;
    }
}
