package com.db.android.api;

import android.text.TextUtils;

import com.db.android.api.listener.DownloadListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that implements the Decorator pattern to enhance DownloadListener
 * with additional behavior for parsing JSON responses
 */
final class JsonMapCallback extends DownloadListener {
    /**
     * Like JsonListCallback, but a nonzero server code is reported as 10002 and a parse failure as
     * 10003.
     */
    private ApiService apiService;
    private DownloadListener delegate;

    /**
     * Constructor for JsonMapCallback
     *
     * @param apiService The API service instance
     * @param delegate   The delegate DownloadListener to handle results
     */
    JsonMapCallback(ApiService apiService, DownloadListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onDownloadStart(String url, String response) {
        // An empty response is dropped with no callback to the delegate.
        if (TextUtils.isEmpty(response)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");

            if (code != 0) {
                delegate.onError(10002, msg);
            } else {
                delegate.onDownloadStart(url, response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            delegate.onError(10003, "JSON_ERROR");
        }
    }

    /**
     * Every transport error reaches the delegate as 10001, whatever the original code was.
     */
    @Override
    public final void onError(int code, String msg) {
        delegate.onError(10001, msg);
    }
}
