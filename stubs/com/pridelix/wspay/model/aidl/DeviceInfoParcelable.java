/*
 * Stand-in: the device-info record that the vendor device-info app (another app, not served)
 * hands to its callback: a map of names (AMS, VMS, PROJECT, third-party ids) to values.
 */
package com.pridelix.wspay.model.aidl;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoParcelable {
    private final Map<String, String> deviceInfoMap;

    public DeviceInfoParcelable(Map<String, String> deviceInfoMap) {
        this.deviceInfoMap = new HashMap<>(deviceInfoMap);
    }

    public Map<String, String> getDeviceInfoMap() {
        return deviceInfoMap;
    }
}
