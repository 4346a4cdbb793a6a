/*
 * Runnable that ApiService posts with a 5-second delay to collect device details and send them to
 * the device-info endpoint. It starts from fillCommonParams, adds the SDK level, MAC, CPU, memory
 * and storage, and passes the response to a DeviceInfoCallback built with this task.
 */
package com.db.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.db.android.api.common.utils.DeviceIdUtils;
import com.db.android.api.common.utils.JsonUtils;
import com.db.android.api.config.ApiEndpoints;
import com.db.android.api.util.AppSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * Task, posted with a delay, that uploads device information to the server.
 */
final class DeviceInfoUploadTask implements Runnable {
    private ApiService apiService;
    private Context context;
    final SharedPreferences preferences;

    /**
     * Constructor for DeviceInfoUploadTask
     *
     * @param apiService  API service instance
     * @param context     Application context
     * @param preferences SharedPreferences holding the upload flag
     */
    DeviceInfoUploadTask(ApiService apiService, Context context, SharedPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    @Override
    public final void run() {
        Map<String, String> deviceParams = new HashMap<>();

        // Uses whatever singleton is current when the task runs, so it picks up an instance
        // replaced by init.
        ApiService apiService = ApiService.getInstance(this.context);
        apiService.fillCommonParams(deviceParams);
        // The model key carries the Android SDK level as text, e.g. "28", not the device model,
        // which fillCommonParams already sends as devicename.
        deviceParams.put("model", Build.VERSION.SDK_INT + "");
        deviceParams.put("mac", DeviceIdUtils.getMac(this.context));
        deviceParams.put("cpu", AppSettings.getCpuInfo());
        // Read as a static field; ApiService calls AppSettings.loadDeviceInfo before posting this
        // task.
        deviceParams.put("men", AppSettings.memorySize);
        deviceParams.put("storage", AppSettings.getStorageSize(this.context));

        ApiService.getInstance(this.context)
                .postData(ApiEndpoints.deviceInfoUrl, JsonUtils.toJson(deviceParams), new DeviceInfoCallback(this));
    }
}
