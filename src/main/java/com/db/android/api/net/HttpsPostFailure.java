/*
 * Posted when an HTTPS POST ends with a non-200 status; reports 10001 with a fixed message.
 */
package com.db.android.api.net;

final class HttpsPostFailure implements Runnable {
    private HttpsPostTask task;

    HttpsPostFailure(HttpsPostTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.listener.onError(10001, "response code not 200");
    }
}
