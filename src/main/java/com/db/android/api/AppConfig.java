/*
 * Holds private static configuration defaults: a debug flag, a config version, a version name, a
 * package name, a log tag and an empty channel.
 */
package com.db.android.api;

public final class AppConfig {

    private static boolean DEBUG;

    private static int configVersion = 1;
    private static String versionName = "1.0";

    private static String packageName = "com.db.android.api";
    private static String logTag = "debug";

    private static String channel = "";

    static {
        Boolean.parseBoolean("true");
    }

}
