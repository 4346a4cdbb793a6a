/*
 * Posted on the main thread when an HttpsGetTask throws; reports 10001 with "msg:" plus the
 * exception message, and sends nothing when that message is null.
 */
package com.db.android.api.net;

final class HttpsGetError implements Runnable {
    private HttpsGetTask task;
    private Exception error;

    HttpsGetError(HttpsGetTask task, Exception e) {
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
