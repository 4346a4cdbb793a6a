/*
 * Posted after a 200 POST response; gives the url and the joined body, null if empty, to
 * onDownloadStart.
 */
package com.db.android.api.net;

final class HttpPostSuccess implements Runnable {
    private HttpPostTask task;
    private String data;

    HttpPostSuccess(HttpPostTask task, String result) {
        this.task = task;
        this.data = result;
    }

    @Override
    public final void run() {
        task.listener.onDownloadStart(task.url, data);
    }
}
