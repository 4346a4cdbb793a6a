/*
 * Posted after a 200 GET response; gives the url and the joined body, null if empty, to
 * onDownloadStart.
 */
package com.db.android.api.net;

final class HttpGetSuccess implements Runnable {
    private HttpGetTask task;
    private String data;

    HttpGetSuccess(HttpGetTask task, String result) {
        this.task = task;
        this.data = result;
    }

    @Override
    public final void run() {
        task.listener.onDownloadStart(task.url, data);
    }
}
