/*
 * Posted on the main thread when an HttpPostTask throws; reports 10001 with "msg:" plus the
 * exception message, and sends nothing when that message is null.
 */
package com.db.android.api.net;

final class HttpPostError implements Runnable {
    private HttpPostTask task;
    private Exception error;

    HttpPostError(HttpPostTask task, Exception e) {
        this.task = task;
        this.error = e;
    }

    @Override
    public final void run() {
        if (error != null && error.getMessage() != null) {
            task.listener.onError(10001, "msg:" + error.getMessage().toString());
        }
    }
}
