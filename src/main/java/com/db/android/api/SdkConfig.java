/*
 * Static configuration shared across the SDK: the version string, debug flag, channel, cache
 * directory paths, and the app key and secret. AdSystem writes these during init and launch, and
 * ApiService reads them when building requests.
 */
package com.db.android.api;

public final class SdkConfig {
    /**
     * Sent as key in the schedule URL and as version in the common parameters.
     */
    public static String VERSION = "12";
    public static boolean debugMode;
    public static String channel;
    private static int ERROR_CODE_UNKNOWN = 10000;
    private static int ERROR_CODE_NET = 10001;
    private static int ERROR_CODE_JSON = 10002;
    private static int ERROR_CODE_PARSE = 10003;
    private static int STATE_IDLE = 1;
    private static int STATE_LOADING = 2;
    private static int STATE_FAILED = 3;
    private static int KIND_UPDATE = 1;
    private static int KIND_DOWNLOAD = 1;
    private static int KIND_INSTALL = 2;
    private static int KIND_RESUME = 3;
    private static int KIND_SYNC = 4;
    private static int KIND_CHECK = 5;
    /**
     * Set by AdSystem.init under the app cache directory; null until then.
     */
    public static String imageCacheDir;
    public static String videoCacheDir;
    private static String MISSING_APPKEY_MESSAGE = "appkey not exist";
    private static String DB_FILE_NAME = "dbinfo.db";
    /**
     * Null until launchWithKeys, and fetchAdSchedule builds its URL from it.
     */
    private static String appKey;
    private static String appSecret;

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String appKey) {
        SdkConfig.appKey = appKey;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static void setAppSecret(String appSecret) {
        SdkConfig.appSecret = appSecret;
    }
}
