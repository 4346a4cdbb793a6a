/*
 * Posted when a POST ends with a non-200 status; reports 10001 with a fixed message lacking the
 * "msg:" prefix.
 */
package com.db.android.api.net;

final class HttpPostFailure implements Runnable {
    private HttpPostTask task;

    HttpPostFailure(HttpPostTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.listener.onError(10001, "response code not 200");
    }
}
