/*
 * Stand-in for the entry class of the Le account QR-auth SDK, which the tree lacks and no
 * registry serves: the app id the app registered, the kind of authorization it asked for, and the
 * callbacks that AccountAuthSdkReceiver answers. Sign-in is not rebuilt: nothing here signs anyone in.
 */
package com.quadatec.accountauthsdk;

public final class LetvAccountAuthSDK {
    /** authorization that ends with an auth code */
    public static final int AUTH_TYPE_CODE = 1;
    /** authorization that ends with an access token */
    public static final int AUTH_TYPE_TOKEN = 2;

    public static String appid;
    public static GetAuthCodeCallback mGetAuthCodeCallback;
    public static GetAccessTokenCallback mGetAccessTokenCallback;
    private static int authType = AUTH_TYPE_CODE;

    private LetvAccountAuthSDK() {
    }

    public static int getAuthType() {
        return authType;
    }

    public interface GetAuthCodeCallback {
        void onAuthCodeGot(int errorCode, String code);
    }

    public interface GetAccessTokenCallback {
        void onAccessTokenGot(int errorCode, String uid, String accessToken, String refreshToken);
    }
}
