/*
 * Reads the platform API level by parsing the Build.VERSION.SDK string, and returns 0 when that
 * string is not a number.
 */
package com.obbetia.framework.skysdk.apps;

import android.os.Build;

public class SdkUtils {

    public static final int LOLLIPOP_API_LEVEL = 21;

    public static int getSdkVersion() {
        int version = 0;
        try {
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            // ignore
        }
        return version;
    }
}
