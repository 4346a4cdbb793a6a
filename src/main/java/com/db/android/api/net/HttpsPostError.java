/*
 * Posted on the main thread when an HttpsPostTask throws; reports 10001 with "msg:" plus the
 * exception message, and sends nothing when that message is null.
 */
package com.db.android.api.net;

final class HttpsPostError implements Runnable {
    private HttpsPostTask task;
    private Exception error;

    HttpsPostError(HttpsPostTask task, Exception e) {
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
