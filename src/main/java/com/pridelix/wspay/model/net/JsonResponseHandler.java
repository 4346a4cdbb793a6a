/*
 * Receives the Volley result for one SignedStringRequest, parses the JSON envelope into BaseResult
 * and reports through ResultCallback. On success the content, decrypted first when flagged, is
 * parsed into the caller's type; otherwise the return code is mapped to a numeric error type. A
 * -101 code also records the server clock offset for the request's host in ServerTimeOffsetCache,
 * which HashUtils.getServerTime uses when later requests are signed. setRequest must be called
 * before any response arrives, because handleResponse reads the request's params and URL for
 * logging.
 */
package com.pridelix.wspay.model.net;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pridelix.wspay.model.util.Logger;
import com.google.gson.Gson;

import java.lang.reflect.Type;

class JsonResponseHandler<T> implements Response.ErrorListener, Response.Listener {
    private final String TAG = "VolleyResponse";
    private Context context;
    /**
     * Target type for Gson when parsing content; it is also appended to the fallback error
     * messages.
     */
    private Type type;
    private final ResultCallback<T> callback;
    private SignedStringRequest request;

    public JsonResponseHandler(Context context, Type type, ResultCallback<T> callback) {
        this.context = context;
        this.type = type;
        this.callback = callback;
    }

    public void setRequest(SignedStringRequest request) {
        this.request = request;
    }

    /**
     * Error types passed to onError: 4 for code -10, 3 for 0, 5 for -100, 6 for -101, 1 for any
     * other code, -2 when parsing or decryption throws, and 2 for a null response; onErrorResponse
     * uses -1.
     */
    public void handleResponse(String response) {
        Logger.info("volley", "response = " + response + "params=" + request.getParams() + ",url=" +  request.getUrl());


        if (response != null) {
            try {
                Gson gson = new Gson();
                BaseResult baseResult = gson.fromJson(response, BaseResult.class);
                String content = baseResult.getContent();

                int returnCode = baseResult.getReturnCode();
                String error = baseResult.getErrorMessage();
                switch (returnCode) {
                    case 1:
                        int contentType = baseResult.getType();
                        // Content is decrypted only when type is 1; any other type is taken as
                        // plain JSON, and a null content reaches onSuccess as null.
                        if (content != null && contentType == 1) {
                            content = AesDecryptor.decrypt(content);
                        }
                        T retObj = null;
                        if (content != null) {
                            retObj = gson.fromJson(content, type);
                        }
                        // onSuccess runs inside the try block, so an exception it throws is also
                        // reported through onError with -2.
                        callback.onSuccess(retObj);
                        break;
                    case -10:
                        Exception errorException;
                        if (error != null) {
                            errorException = new Exception(error);
                        } else {
                            errorException = new Exception("登录无效" + type);
                        }
                        Logger.d(TAG, "returnCode = " + returnCode + ", mRequest = " + request.getParams() + ", url =" + request.getUrl());
                        callback.onError(4, errorException);
                        break;
                    case 0:
                        if (error != null) {
                            errorException = new Exception(error);
                        } else {
                            errorException = new Exception("参数错误" + type);
                        }
                        Logger.d(TAG, "returnCode = " + returnCode + ", mRequest = " + request.getParams() + ", url =" + request.getUrl());
                        callback.onError(3, errorException);
                        break;
                    case -100:
                        // For -100 the message comes from content, not from errorMessage.
                        if (content != null) {
                            errorException = new Exception(content);
                        } else {
                            errorException = new Exception("非法请求" + type);
                        }
                        Logger.d(TAG, "returnCode = " + returnCode + ", mRequest = " + request.getParams() + ", url =" + request.getUrl());
                        callback.onError(5, errorException);
                        break;
                    case -101:
                        // content 为服务器时间，记录与本地时间的差值
                        if (!TextUtils.isEmpty(content)) {
                            // Offset is server seconds minus local elapsed seconds: content 100000
                            // with 4000 s since boot stores 96000. A non-numeric content throws
                            // and ends in the -2 branch.
                            long serverTime = Long.parseLong(content);
                            long offset = serverTime - SystemClock.elapsedRealtime()/1000;
                            String host = request.getUrl();
                            // Offsets are keyed by host only, so every path on the same server
                            // shares one offset.
                            host = HashUtils.extractHost(host);
                            if (host != null){
                                ServerTimeOffsetCache.getInstance().setOffset(host, offset);
                            }
                            if (error != null) {
                                errorException = new Exception(error);
                            } else {
                                errorException = new Exception("请求已失效" + type);
                            }
                            Logger.d(TAG, "returnCode = " + returnCode + ", mRequest = " + request.getParams() + ", url =" + request.getUrl());
                            callback.onError(6, errorException);
                        }
                        break;
                    default:
                        if (error != null) {
                            errorException = new Exception(error);
                        } else {
                            errorException = new Exception("PARAM_ERROR" + type);
                        }
                        Logger.d(TAG, "returnCode = " + returnCode + ", mRequest = " + request.getParams() + ", url =" + request.getUrl());
                        callback.onError(1, errorException);
                        break;
                }
            } catch (Exception e) {
                // Covers malformed JSON, a failed decryption and a non-numeric server time alike.
                Logger.d("onResponse", response);
                Exception errorException = new Exception("解析出错!");
                Logger.d(TAG, "RESPONSE_NULL :, mRequest = " + request.getParams() + ", url =" + request.getUrl());
                callback.onError(-2, errorException);
                e.printStackTrace();
                Logger.d("解析出错", e.toString());
            }
        } else {
            Exception error = new Exception("Response is null!");
            Logger.d(TAG, "RESPONSE_NULL :, mRequest = " + request.getParams() + ", url =" + request.getUrl());
            callback.onError(2, error);
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Network, timeout and HTTP status failures from Volley arrive here, before any envelope
        // parsing.
        callback.onError(-1, volleyError);
    }

    @Override
    public void onResponse(Object response) {
        // The raw listener type needs this cast; StringRequest delivers the body as a String.
        handleResponse((String) response);
    }
}
