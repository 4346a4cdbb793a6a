/*
 * Stand-in for the update SDK's downloader library (com.dalsaria.downloader), which no registry
 * serves: one download request, with the two fallback URLs.
 */
package com.dalsaria.downloader.entity;

public class DownloadEntry {
    public final String appid;
    public final String url;
    public final String reurl;
    public final String reurl2;
    public final String extra;
    public final int contentLength;

    public DownloadEntry(String appid, String url, String reurl, String reurl2, String extra, int contentLength) {
        this.appid = appid;
        this.url = url;
        this.reurl = reurl;
        this.reurl2 = reurl2;
        this.extra = extra;
        this.contentLength = contentLength;
    }
}
