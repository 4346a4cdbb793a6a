/*
 * Stand-in for a part of the velraria ad-monitoring SDK that the tree lacks (no registry serves it; an ad service is not rebuilt): the device's open UDID, kept in the preferences that OpenUdidService serves to other apps; made
 * from ANDROID_ID (or a random id) on first use.
 */
package com.velraria.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

class OpenUdidManager {
    private static String openUdid;

    static synchronized void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
        openUdid = prefs.getString("openudid", null);
        if (openUdid == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            openUdid = androidId != null ? androidId : UUID.randomUUID().toString();
            prefs.edit().putString("openudid", openUdid).apply();
        }
    }

    static synchronized boolean isInitialized() {
        return openUdid != null;
    }

    static synchronized String getOpenUdid() {
        return openUdid;
    }
}
