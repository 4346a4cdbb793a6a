package com.db.android.api;

import android.content.Context;

import com.db.android.api.common.utils.Logger;
import com.db.android.api.listener.DownloadListener;
import com.db.android.api.model.AdRecord;

import java.io.File;

/**
 * Download callback implementation for handling file download completion and errors.
 * This class updates the download status in the ad cache manager and forwards
 * completion events to the delegate callback.
 */
final class FileDownloadCallback extends DownloadListener {
    /**
     * Like VideoDownloadCallback, but success is also passed on to the caller's listener.
     */
    private ApiService apiService;
    private Context context;
    private AdRecord record;
    private DownloadListener successCallback;

    /**
     * Constructor for FileDownloadCallback
     *
     * @param apiService      The API service instance
     * @param record          The ad record being downloaded
     * @param context         The application context
     * @param successCallback The callback to be notified on download completion
     */
    FileDownloadCallback(ApiService apiService, AdRecord record, Context context, DownloadListener successCallback) {
        this.record = record;
        this.context = context;
        this.successCallback = successCallback;
    }

    /**
     * Called when file download completes successfully.
     * Updates the download status in the cache and forwards the callback.
     */
    @Override
    public final void onDownloadComplete(String downloadUrl, File file) {
        // The caller is told of success only when the record is non-null.
        if (this.record != null) {
            Logger.log("download video or gif onSuccess: id:" + record.getAdId());
            this.record.setIsSave(1);
            this.record.setIsDownloading(0);
            AdCacheManager.getInstance(this.context).updateIfExists(this.record);

            if (this.successCallback != null) {
                this.successCallback.onDownloadComplete(downloadUrl, file);
            }
        }
    }

    /**
     * Called when file download fails.
     * Delegates error handling to the parent class.
     */
    @Override
    public final void onError(int errorCode, String errorMessage) {
        if (this.record != null) {
            this.record.setIsDownloading(0);
            AdCacheManager.getInstance(this.context).updateIfExists(this.record);
        }
        super.onError(errorCode, errorMessage);
    }
}
