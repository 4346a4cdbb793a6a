/*
 * Entry point for network calls: builds a signed POST, wires it to its JSON handler and queues it
 * with an 8 second timeout and no retries; sendObject cancels queued requests carrying the given
 * tag.
 */
package com.pridelix.wspay.model.net;

import android.content.Context;

import com.android.volley.Request;

import java.lang.reflect.Type;
import java.util.Map;

public class RequestSender {
    private static int timeoutMillis = 8000;
    private static int maxRetries = 0;

    public static void sendObject(Context context, Object obj) {
        RequestQueueHolder.getInstance(context).enqueueObject(obj);
    }

    public static <T> void request(Context context,
                                   Object tag,
                                   String url,
                                   Map<String, String> params,
                                   boolean isGetServerTime,
                                   Type type,
                                   ResultCallback<T> callback) {
        JsonResponseHandler<T> jsonResponseHandler = new JsonResponseHandler<>(context, type, callback);
        // The caller's params map is modified: signing adds v, mac, token and t to it.
        SignedStringRequest request = new SignedStringRequest(Request.Method.POST, url, params,isGetServerTime, jsonResponseHandler, jsonResponseHandler, timeoutMillis, maxRetries);
        request.setShouldCache(false);
        // The handler needs the request before it is queued, because it logs the request's params
        // and URL for every response.
        jsonResponseHandler.setRequest(request);
        RequestQueueHolder.getInstance(context).add(request.setTag(tag));
    }
}
