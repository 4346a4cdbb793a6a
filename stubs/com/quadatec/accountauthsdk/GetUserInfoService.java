/*
 * Stand-in for the Le account QR-auth SDK's token service, which the tree lacks: it would trade
 * the auth code for an access token with the app's secret, which the tree does not hold. Sign-in is not
 * rebuilt: it answers the access-token callback with "authorize failed".
 */
package com.quadatec.accountauthsdk;

import android.content.Context;

public final class GetUserInfoService {
    private GetUserInfoService() {
    }

    public static void start(Context context, String code) {
        if (LetvAccountAuthSDK.mGetAccessTokenCallback != null) {
            LetvAccountAuthSDK.mGetAccessTokenCallback.onAccessTokenGot(AuthSDKErrorCode.SDK_ERROR_AUTHORIZE_FAIL, "", "", "");
        }
    }
}
