package com.db.android.api.net;

/**
 * Reports a failed file download on the main thread.
 */
final class FileDownloadError implements Runnable {
    private FileDownloadTask task;
    private Exception error;

    FileDownloadError(FileDownloadTask task, Exception e) {
        this.task = task;
        this.error = e;
    }

    @Override
    public final void run() {
        // Always reports code 10001. A null exception message yields "msg:null".
        task.listener.onError(10001, "msg:" + error.getMessage());
    }
}
