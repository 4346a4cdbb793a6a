/*
 * Posted after a 200 HTTPS POST response; gives the url and the joined body, null if empty, to
 * onDownloadStart.
 */
package com.db.android.api.net;

final class HttpsPostSuccess implements Runnable {
    private HttpsPostTask task;
    private String data;

    HttpsPostSuccess(HttpsPostTask task, String result) {
        this.task = task;
        this.data = result;
    }

    @Override
    public final void run() {
        task.listener.onDownloadStart(task.url, data);
    }
}
