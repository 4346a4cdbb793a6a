/*
 * Stand-in for the Le TV system class com.android.letvmanager.LetvManager, which only the TV's
 * firmware has: this device is no Le TV, so it has no UI type, no device key and no general parameters,
 * and its user agent is the plain system one.
 */
package com.android.letvmanager;

import android.content.Context;

public final class LetvManager {
    private LetvManager() {
    }

    public static String getLetvUiType() {
        return null;
    }

    public static String getLetvDeviceKey() {
        return null;
    }

    public static String getLetvUA(Context context) {
        return System.getProperty("http.agent");
    }

    public static String getGeneralParam() {
        return null;
    }
}
