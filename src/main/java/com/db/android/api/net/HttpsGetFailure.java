/*
 * Posted when an HTTPS GET ends with a non-200 status; reports 10001 with a fixed message.
 */
package com.db.android.api.net;

final class HttpsGetFailure implements Runnable {
    private HttpsGetTask task;

    HttpsGetFailure(HttpsGetTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.listener.onError(10001, "response code not 200");
    }
}
