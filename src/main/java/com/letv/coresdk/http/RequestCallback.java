/*
 * Receives each request's outcome with its id, url and parameters alongside the data.
 */
package com.letv.coresdk.http;

/**
 * 网络请求结果回调, data为解析后的结果(失败时为null)
 */
public interface RequestCallback {
    void callback(int msgId, String url, String param, Object data);
}
