package com.db.android.api;

import android.content.Context;

import com.db.android.api.common.utils.Logger;
import com.db.android.api.listener.DownloadListener;
import com.db.android.api.model.AdRecord;

import java.io.File;

/**
 * Implementation of DownloadListener that handles video download completion and errors.
 * This class manages the tracking of video downloads status in the cache manager.
 */
final class VideoDownloadCallback extends DownloadListener {
    /**
     * Records the result of a media download in the ad cache, without notifying any caller
     * listener.
     */
    private ApiService apiService;
    private Context context;
    private AdRecord record;

    /**
     * Constructor for VideoDownloadCallback
     *
     * @param apiService The API service instance
     * @param record     The ad record being downloaded
     * @param context    The application context
     */
    VideoDownloadCallback(ApiService apiService, AdRecord record, Context context) {
        this.record = record;
        this.context = context;
    }

    /**
     * Called when a download completes successfully.
     * Updates the record status in the cache to indicate successful download.
     */
    @Override
    public final void onDownloadComplete(String downloadUrl, File file) {
        // On success the record is marked saved and no longer downloading, so later download calls
        // skip it.
        if (this.record != null) {
            Logger.log("download video or gif onSuccess: id:" + record.getAdId());
            this.record.setIsSave(1);
            this.record.setIsDownloading(0);
            AdCacheManager.getInstance(this.context).updateIfExists(this.record);
        }
    }

    /**
     * Called when a download fails.
     * Updates the record status in the cache to indicate download failure.
     */
    @Override
    public final void onError(int errorCode, String errorMessage) {
        // On failure both flags are cleared, so the record can be downloaded again later.
        if (this.record != null) {
            Logger.log("download video or gif fail: id:" + this.record.getAdId());
            this.record.setIsSave(0);
            this.record.setIsDownloading(0);
            AdCacheManager.getInstance(this.context).updateIfExists(this.record);
        }
        super.onError(errorCode, errorMessage);
    }
}
