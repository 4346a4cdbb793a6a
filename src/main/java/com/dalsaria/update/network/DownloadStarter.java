/*
 * Turns an UpdateInfo into a DownloadEntry and queues it on the shared DownloadManager instance
 * for the given context.
 */
package com.dalsaria.update.network;

import android.content.Context;

import com.dalsaria.downloader.DownloadManager;
import com.dalsaria.downloader.entity.DownloadEntry;
import com.dalsaria.update.model.UpdateInfo;

public class DownloadStarter {
    /**
     * With useDownloadInfo true, obj.downloadInfo must be non-null or this throws
     * NullPointerException; the result is true on both paths and says nothing about whether the
     * download succeeds.
     */
    public static boolean startDownload(Context context, UpdateInfo obj, boolean useDownloadInfo) {
        DownloadEntry req;
        if(useDownloadInfo) {
            req = new DownloadEntry(
                    obj.downloadInfo.appid, obj.downloadInfo.downUrl, obj.downloadInfo.reurl,
                    obj.downloadInfo.reurl2, obj.downloadInfo.extra, obj.downloadInfo.contentLength);
            DownloadManager.getInstance(context).download(req);
        } else {
            req = new DownloadEntry(
                    obj.appid, obj.apkUrl, obj.reurl,
                    obj.reurl2, obj.extra, obj.contentLength);
            DownloadManager.getInstance(context).download(req);
        }
        return true;
    }
}
