/*
 * Stand-in for the Le TV pay server's order status query, which can't be had: the server
 * needs a signed-in Le account and there is none, so every request answers "not signed in".
 */
package com.letv.tvos.intermodal.pay.http.request;

import android.content.Context;

import com.letv.coresdk.http.RequestCallback;
import com.letv.tvos.intermodal.login.LeLoginSdk;
import com.letv.tvos.intermodal.pay.model.Response;

import java.util.Map;

public class QueryOrderRequest {
    private final RequestCallback callback;

    public QueryOrderRequest(Context context, RequestCallback callback) {
        this.callback = callback;
    }

    public void execute(Map<String, String> params) {
        callback.callback(0, null, String.valueOf(params),
                new Response(LeLoginSdk.ERROR_NOT_SIGNED_IN, "not signed in", null));
    }
}
