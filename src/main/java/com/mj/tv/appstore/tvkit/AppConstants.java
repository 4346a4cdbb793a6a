/*
 * Holds shared constants; APP_NAME is the log tag FileRecordTable uses.
 */
package com.mj.tv.appstore.tvkit;

/**
 * 描述:所有的常量写在这里
 */
public class AppConstants {
    public static final String APP_NAME = "iDesktopTVKit";
}
