/*
 * Collects shared string constants for keys and configuration values; AdInitializer, for one,
 * reads the stored ad channel type under channelTypeKey.
 */
package com.mj.tv.appstore.util;

public class ParamKeys {

    public static final String uCodeKey = "u_code";

    public static final String encryptKey = "YOUR_ENCRYPT_KEY";
    public static final String encryptIv = "YOUR_ENCRYPT_IV";

    public static final String appKey = "YOUR_APP_KEY";

    public static final String apkTypeKey = "apk_type";

    public static final String isFreeKey = "isFree";

    public static final String packageNameKey = "packageName";

    public static final String channelTypeKey = "channel_type";

    public static final String daysKey = "days";
}
