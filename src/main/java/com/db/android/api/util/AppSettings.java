/*
 * Static helpers that report device facts as strings: brand, hardware name, total data-partition
 * bytes, total memory and the current network type. memorySize stays empty until loadDeviceInfo
 * has run.
 */
package com.db.android.api.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device facts for the device-info upload, and the network type that gates requests:
 * "0" none, "1" wired or Wi-Fi, "2" other.
 */
public final class AppSettings {
    public static String memorySize = "";

    private AppSettings() {
    }

    public static String getBrandName() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    public static String getCpuInfo() {
        return Build.HARDWARE == null ? "" : Build.HARDWARE;
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connectivity service, no active network or one not yet connected all count as "0".
        if (info == null || !info.isConnected()) {
            return "0";
        }
        int type = info.getType();
        // Wi-Fi and Ethernet give "1"; mobile or any other connected type gives "2".
        return type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET ? "1" : "2";
    }

    public static String getStorageSize(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Total size in bytes of the data partition, not its free space, as a decimal string.
        return String.valueOf(stat.getTotalBytes());
    }

    /** Reads the total memory (kB) from /proc/meminfo into memorySize. */
    public static void loadDeviceInfo() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line = reader.readLine();
            // Keeps only the digits of the first line: "MemTotal: 2048000 kB" becomes "2048000"; a
            // read error leaves it empty.
            memorySize = line == null ? "" : line.replaceAll("\\D+", "");
        } catch (Exception e) {
            memorySize = "";
        }
    }
}
