/*
 * Wraps another DownloadListener for a server-time request. It logs the time elapsed since
 * startTime, stores the response's nextTime in the preferences under dbtime, then forwards success
 * or failure to the wrapped callback.
 */
package com.db.android.api;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.db.android.api.common.utils.Logger;
import com.db.android.api.listener.DownloadListener;

import org.json.JSONObject;

final class DbtimeCallback extends DownloadListener {
    private long startTime;
    private SharedPreferences prefs;
    private ApiService adRequester;
    private DownloadListener callback;

    DbtimeCallback(ApiService adRequester, long startTime, SharedPreferences prefs, DownloadListener callback) {
        super();
        this.startTime = startTime;
        this.prefs = prefs;
        this.callback = callback;
    }

    @Override
    public final void onDownloadStart(String url, String info) {
        Logger.debug("ctime getAjax:" + (System.currentTimeMillis() - startTime));
        // An empty body returns early, so the wrapped callback is never called for it.
        if (TextUtils.isEmpty(info)) {
            return;
        }
        try {
            JSONObject result = new JSONObject(info);
            int code2 = result.optInt("code");
            String msg = result.optString("msg");
            long now = result.optLong("nextTime");

            // nextTime is stored before code is checked, so an error response also updates dbtime.
            // optLong yields 0 when the key is missing.
            prefs.edit().putLong("dbtime", now).commit();

            if (code2 == 0) {
                callback.onDownloadStart(url, info);
            } else {
                callback.onError(code2, msg);
            }
        } catch (Exception e) {
            // A body that is not valid JSON reaches the wrapped callback as code 1 with an empty
            // message.
            callback.onError(1, "");
            e.printStackTrace();
        }
        Logger.debug("getAppStatus success" + info);
    }

    @Override
    public final void onError(int code2, String msg) {
        Logger.debug("ctime getAjax:" + (System.currentTimeMillis() - startTime));
        callback.onError(code2, msg);
        Logger.debug("getAppStatus failcode:" + code2 + ",msg:" + msg);
    }
}
