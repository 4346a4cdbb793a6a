/*
 * Reports the outcome of initialization: a success message, or an error code with a message.
 */
package com.obrilor.sdk.session.callback;

/**
 * 初始化结果回调
 */
public interface InitCallback {
    void onInitSuccess(String message);

    void onInitFailure(int errCode, String message);
}
