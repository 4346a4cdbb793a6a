/*
 * Posted after a 200 HTTPS GET response; gives the url and the joined body, null if empty, to
 * onDownloadStart.
 */
package com.db.android.api.net;

final class HttpsGetSuccess implements Runnable {
    private HttpsGetTask task;
    private String data;

    HttpsGetSuccess(HttpsGetTask task, String result) {
        this.task = task;
        this.data = result;
    }

    @Override
    public final void run() {
        task.listener.onDownloadStart(task.url, data);
    }
}
