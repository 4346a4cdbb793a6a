package com.mj.tv.appstore.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * What the app tells the server about the device: screen class, ids, make and versions.
 */
public class DeviceInfo {

    /** A TV or tablet: the screen is of the large size class or above. */
    public static boolean isLargeScreen(Context context) {
        // The size class sits in the masked bits of screenLayout. Large and xlarge pass, while
        // normal and small fail.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** "TV", "PAD" or "PHONE". */
    public static String getDeviceType(Context context) {
        // TV mode is checked first, so a TV with a large screen still reports "TV".
        if ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                == Configuration.UI_MODE_TYPE_TELEVISION) {
            return "TV";
        }
        return isLargeScreen(context) ? "PAD" : "PHONE";
    }

    /**
     * Returns the same value as getDeviceType.
     */
    public static String getFormFactor(Context context) {
        return getDeviceType(context);
    }

    /** The phone id; the Android id where the phone id is not allowed or not there. */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getIMEI(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws SecurityException without the phone-state permission. That case
            // is caught and falls back to the Android id.
            id = tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // An empty id falls back as well as a null one.
        return TextUtils.isEmpty(id) ? DeviceUtils.getAndroidId(context) : id;
    }

    /** DeviceUtils' device id, with the same fallback as getIMEI. */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            id = DeviceUtils.getDeviceId(context);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(id) ? DeviceUtils.getAndroidId(context) : id;
    }

    /** The wired network card's MAC address, "" where there is none. */
    public static String readEthMac() {
        try {
            // Reads the kernel's address file for eth0. A device without that interface, or an
            // empty file, gives "".
            BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/eth0/address"));
            String mac = reader.readLine();
            reader.close();
            return mac == null ? "" : mac.trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersionName(Context context) {
        try {
            // Any failure, such as the package not being found, gives "" rather than null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
