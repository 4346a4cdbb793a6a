/*
 * Reads channel settings from another app's content provider and caches them in static strings.
 * Each getter queries the provider only while its own field is empty, and one query overwrites all
 * four fields. A column that comes back empty or null therefore causes a new query on every call.
 */
package com.pridelix.wspay.model.config;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pridelix.wspay.model.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ChannelInfoReader {
    private static String mAmsUrl = "";
    private static String mVmsUrl = "";
    private static String mProject = "";
    /**
     * Holds the raw JSON object text from the provider, which getDeviceInfoMap parses afresh on
     * each call.
     */
    private static String mDeviceInfoMap = "";

    public static String getAmsUrl(Context context) {
        if (TextUtils.isEmpty(mAmsUrl)) {
            refreshChannelInfo(context);
        }
        return mAmsUrl;
    }

    public static String getVmsUrl(Context context) {
        if (TextUtils.isEmpty(mVmsUrl)) {
            refreshChannelInfo(context);
        }
        return mVmsUrl;
    }


    public static Map<String, String> getDeviceInfoMap(Context context) {
        if (TextUtils.isEmpty(mDeviceInfoMap)) {
            refreshChannelInfo(context);
        }
        Map<String, String> deviceInfoMap = new HashMap<String, String>();
        if(!TextUtils.isEmpty(mDeviceInfoMap)) {
            try {
                // Each value is stored through toString, so numbers become their digits and nested
                // objects their JSON text; malformed JSON fails in the constructor and yields an
                // empty map.
                JSONObject jsonObject = new JSONObject(mDeviceInfoMap);
                Iterator<?> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next().toString();
                    deviceInfoMap.put(key, jsonObject.get(key).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Logger.info("DeviceInfo", "getDeviceInfoFromAppWatch=" + deviceInfoMap);
        return deviceInfoMap;
    }

    public static String getProjectName(Context context) {
        if(TextUtils.isEmpty(mProject)) {
            refreshChannelInfo(context);
        }
        Logger.info("DeviceInfo", "getProject=" +mProject);
        return mProject;
    }

    // reads vms url, ams url, project and device info json from the channel provider's columns 1 to 4
    private static void refreshChannelInfo(Context context) {
        Uri uri = Uri.parse("content://com.pridelix.appwatch.app.provider.ChannelContentProvider/table_channel_info");
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null) {
                // Columns are read by position, and when there are several rows the last row wins.
                while (cursor.moveToNext()) {
                    mVmsUrl = cursor.getString(1);
                    mAmsUrl = cursor.getString(2);
                    mProject = cursor.getString(3);
                    mDeviceInfoMap = cursor.getString(4);
                }
            }
        } catch (Exception e) {
        } finally {
            // Any failure is swallowed, leaving the fields as they were before the query, or
            // partly overwritten by rows already read.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
