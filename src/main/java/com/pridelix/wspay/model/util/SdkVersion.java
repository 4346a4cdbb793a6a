/*
 * Reports a fixed SDK version string.
 */
package com.pridelix.wspay.model.util;

/**
 * sdk版本号
 */
public class SdkVersion {

    public static String getVersion() {
        return "3.0.0";
    }
}
