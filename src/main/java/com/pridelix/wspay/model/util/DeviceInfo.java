/*
 * Derives device identifiers from the serial number and the first non-empty MAC address found
 * under /sys/class/net. getUid hashes the two joined together into a name-based UUID, so the uid
 * stays the same while both inputs stay the same.
 */
package com.pridelix.wspay.model.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.UUID;

/**
 * 设备信息：mac地址、序列号、设备uid
 */
public class DeviceInfo {

    /** 依次读取有线、无线网卡的mac地址，读不到时返回"" */
    public static String getMacAddress() {
        for (String name : new String[]{"eth0", "wlan0"}) {
            try (BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/" + name + "/address"))) {
                String mac = reader.readLine();
                if (!TextUtils.isEmpty(mac)) {
                    return mac.trim();
                }
            } catch (Exception e) {
                Logger.d("DeviceInfo", e.toString());
            }
        }
        return "";
    }

    /** 设备序列号 */
    public static String getId() {
        String serial = StringTransform.transform("ro.serialno");
        // Falls back to Build.SERIAL when the property is empty or could not be read.
        return TextUtils.isEmpty(serial) ? Build.SERIAL : serial;
    }

    /** 由序列号和mac地址得出的设备uid */
    public static String getUid() {
        // nameUUIDFromBytes builds a version 3, MD5-based UUID, so equal input bytes always give
        // the same uid.
        return UUID.nameUUIDFromBytes((getId() + getMacAddress()).getBytes()).toString();
    }
}
