/*
 * Handles the response to the device-info upload. When the body parses as JSON, it sets
 * isUploadDeviceInfos in the uploader's preferences to record a completed upload. Failures are
 * only logged.
 */
package com.db.android.api;

import android.text.TextUtils;

import com.db.android.api.common.utils.Logger;
import com.db.android.api.listener.DownloadListener;

import org.json.JSONException;
import org.json.JSONObject;

final class DeviceInfoCallback extends DownloadListener {
    private DeviceInfoUploadTask uploader;

    DeviceInfoCallback(DeviceInfoUploadTask uploader) {
        super();
        this.uploader = uploader;
    }

    @Override
    public final void onDownloadStart(String url, String info) {
        // An empty body leaves the flag unset, so the upload is not recorded as done.
        if (TextUtils.isEmpty(info)) {
            return;
        }
        try {
            // Only mark the upload as done when the response is valid JSON
            JSONObject result = new JSONObject(info);
            uploader.preferences.edit().putBoolean("isUploadDeviceInfos", true).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("postDeviceInfo success" + info);
    }

    @Override
    public final void onError(int code, String msg) {
        Logger.debug("postDeviceInfo failcode:" + code + ",msg:" + msg);
    }
}
