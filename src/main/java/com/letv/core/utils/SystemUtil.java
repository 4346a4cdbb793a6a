/*
 * Returns the running device's API level from Build.VERSION.SDK_INT.
 */
package com.letv.core.utils;

import android.os.Build;

/**
 * 系统信息
 */
public class SystemUtil {

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }
}
