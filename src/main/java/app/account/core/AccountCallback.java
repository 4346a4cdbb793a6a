/*
 * Callback that receives either a typed result or an error code with a message.
 */
package app.account.core;

public interface AccountCallback<T> {
    void onSuccess(T result);
    void onFailure(int errorCode, String message);
}
