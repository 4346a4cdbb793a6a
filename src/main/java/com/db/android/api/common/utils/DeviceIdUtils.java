/*
 * Reads the Wi-Fi MAC, the Android id and the IMEI, each as an empty string rather than null when
 * unavailable. getDeviceId prefers the MAC and falls back to the Android id.
 */
package com.db.android.api.common.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Device identifiers sent with requests and put into tracking URLs.
 */
public final class DeviceIdUtils {
    private DeviceIdUtils() {
    }

    /** The MAC address, else the Android id. */
    public static String getDeviceId(Context context) {
        String mac = getMac(context);
        // 02:00:00:00:00:00 is the fixed value newer Android versions report instead of the real
        // MAC, so it counts as missing.
        return TextUtils.isEmpty(mac) || "02:00:00:00:00:00".equals(mac) ? getAndroidId(context) : mac;
    }

    public static String getMac(Context context) {
        // Any exception, such as a missing permission, yields an empty string.
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only SecurityException is caught; reading the device id needs the phone-state
            // permission.
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
