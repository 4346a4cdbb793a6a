/*
 * Stand-in for the Le TV sign-in and pay SDK, which no registry serves: the SDK settings (debug flag, app keys).
 * Sign-in and billing are not rebuilt: nobody is signed in and nothing is ever paid.
 */
package com.letv.tvos.intermodal.config;

import android.content.Context;

public final class SdkConfig {
    private static boolean debug;
    private static String appKey;
    private static String appSecret;

    private SdkConfig() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void init(Context context) {
        initWithKeys(context, null, null);
    }

    public static void initWithKeys(Context context, String aKey, String aSecret) {
        appKey = aKey;
        appSecret = aSecret;
    }
}
