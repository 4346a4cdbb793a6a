package com.db.android.api;

import android.text.TextUtils;

import com.db.android.api.listener.DownloadListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback that checks the "code" field of a JSON response and
 * forwards the result to a delegate DownloadListener.
 */
final class JsonListCallback extends DownloadListener {
    /**
     * Passes the response on only when its "code" is 0. A nonzero code goes to onError with the
     * server's own code and message.
     */
    private ApiService apiService;
    private DownloadListener delegate;

    /**
     * Constructor for JsonListCallback.
     *
     * @param apiService The ApiService instance
     * @param delegate   The delegate DownloadListener to handle results
     */
    JsonListCallback(ApiService apiService, DownloadListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onDownloadStart(String url, String response) {
        // An empty response is dropped, and the delegate gets neither a success nor an error call.
        if (TextUtils.isEmpty(response)) {
            return;
        }

        try {
            // First parse as JSONObject to check the code and message
            JSONObject jsonObj = new JSONObject(response);
            int code = jsonObj.optInt("code");
            String msg = jsonObj.optString("msg");

            if (code != 0) {
                delegate.onError(code, msg);
            } else {
                // If code is 0, pass the original response to the delegate
                delegate.onDownloadStart(url, response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            delegate.onError(10002, "JSON_ERROR");
        }
    }

    /**
     * Every transport error reaches the delegate as 10002, whatever the original code was.
     */
    @Override
    public final void onError(int code, String msg) {
        delegate.onError(10002, msg);
    }
}
