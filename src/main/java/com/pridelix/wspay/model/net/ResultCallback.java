/*
 * Pair of callbacks through which JsonResponseHandler reports a parsed result or a numeric error
 * type.
 */
package com.pridelix.wspay.model.net;

public interface ResultCallback<T> {
    public void onSuccess(T retObj);

    void onError(int errorType, Exception error);
}
