package com.db.android.api;

import com.db.android.api.util.AppUtils;

import java.io.File;

/**
 * Deletes the cached media file of an expired video or GIF ad.
 */
final class ReportRunnable implements Runnable {
    private final String mediaUrls;

    ReportRunnable(String mediaUrls) {
        this.mediaUrls = mediaUrls;
    }

    @Override
    public final void run() {
        // A missing file is skipped, and the result of delete is not checked.
        File file = new File(AppUtils.getLocalFilePath(mediaUrls));
        if (file.exists()) {
            file.delete();
        }
    }
}
