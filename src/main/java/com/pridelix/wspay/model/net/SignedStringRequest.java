/*
 * Volley string request whose form parameters are signed when it is constructed, with a fixed HIGH
 * priority and a retry policy built from the given timeout and retry count. Signing reads the
 * estimated server time for the URL's host, so the t value and the token reflect the offset known
 * at construction, not at send time.
 */
package com.pridelix.wspay.model.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pridelix.wspay.model.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

class SignedStringRequest extends StringRequest {
    private Map<String, String> params;
    private String url;
    private Request.Priority priority = Request.Priority.HIGH;

    public SignedStringRequest(int method, String url, Map<String, String> params, boolean isGetServerTime, Response.Listener<String> listener, Response.ErrorListener errorListener, int timeout, int maxRetries) {
        super(method, url, listener, errorListener);
        this.params = signParams(params, isGetServerTime, url);
        this.url = url;
        // A backoff multiplier of 1 keeps the same timeout on each retry.
        setRetryPolicy(new DefaultRetryPolicy(timeout, maxRetries, 1f));
    }

    private Map<String, String> signParams(Map<String, String> param, boolean isGetServerTime, String url) {

        long serverTime = HashUtils.getServerTime(url);
        int v = 1;
        String token;
        // With the flag set, the token hashes a full signature over a copy of the params plus mac,
        // keyed by the server time; otherwise it hashes only a literal followed by the server
        // time.
        if (isGetServerTime) {
            Map<String, String> signParam = new HashMap<>();
            signParam.putAll(param);
            signParam.put("mac", DeviceInfo.getMacAddress());
            SignatureBuilder signatureBuilder = new SignatureBuilder(v, String.valueOf(serverTime));
            token = signatureBuilder.sign("APP_SECRET_PLACEHOLDER", signParam);
        }
        else{
            token = "APP_SECRET_PLACEHOLDER1" + serverTime;
        }
        try {
            token = HashUtils.md5(token);
            // These go into the caller's map, which getParams also returns; if hashing throws,
            // none of them are added.
            param.put("v", String.valueOf(v));
            param.put("mac", DeviceInfo.getMacAddress());
            param.put("token", token);
            param.put("t", String.valueOf(serverTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public Request.Priority getPriority() {
        return priority;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
