/*
 * Posted when a GET ends with a non-200 status; reports 10001 with a fixed message.
 */
package com.db.android.api.net;

final class HttpGetFailure implements Runnable {
    private HttpGetTask task;

    HttpGetFailure(HttpGetTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.listener.onError(10001, "msg:response code not 200");
    }
}
