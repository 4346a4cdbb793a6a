/*
 * Holds one shared SdkConfig whose isLocalMode always answers false, so callers always take the
 * non-local path.
 */
package com.obrilor.sdk.api;

/**
 * SDK 配置：本地模式下账号只存本应用，否则在系统支持时存入 Settings.System 供同一厂商的应用共享。
 */
public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public boolean isLocalMode() {
        return false;
    }
}
