/*
 * Posted to the main-thread handler once a download is written; passes the task's url and the
 * saved file to its listener.
 */
package com.db.android.api.net;

import java.io.File;

final class FileDownloadSuccess implements Runnable {
    private FileDownloadTask task;
    private File file;

    FileDownloadSuccess(FileDownloadTask task, File file) {
        this.task = task;
        this.file = file;
    }

    @Override
    public final void run() {
        task.listener.onDownloadComplete(task.url, file);
    }
}
