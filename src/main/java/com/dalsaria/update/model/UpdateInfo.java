/*
 * Carries one decoded update-check response. UpdateParser fills it through the setters, and a
 * nested DownloadInfo holds a second set of download parameters read from a nested JSON object.
 * Fields are public and DownloadStarter reads them directly, which is why only some fields have
 * getters. The class and its nested type are Serializable, so every field added must stay
 * serializable.
 */
package com.dalsaria.update.model;

import java.io.Serializable;

public class UpdateInfo implements Serializable {

    /**
     * Stays null until setDownloadInfo is called, and DownloadStarter dereferences it without a
     * check when asked to use it.
     */
    public UpdateInfo.DownloadInfo downloadInfo;

    //appkey
    public String appKey;

    //code
    public String code;

    //channel
    public String channel;

    //update
    public String update;

    //dbsc_downurl
    public String downUrl;

    //detail_url
    public String detailUrl;

    //app_name
    public String appName;

    //new_version
    public String newVersion;

    //apk_url
    public String apkUrl;

    //size
    public String size;

    //update_log
    public String updateLog;

    //update_mdl
    public String updateMdl;

    /**
     * After UpdateParser runs, this and every other String field hold optString's result, which is
     * an empty string rather than null when the key is absent.
     */
    public String extraOne;

    public String extraTwo;

    //update_time
    public String updateTime;

    //appid
    public String appid;

    //reurl
    public String reurl;

    //reurl2
    public String reurl2;

    /**
     * Passed as the last string argument of DownloadEntry when DownloadStarter builds the request
     * from the top-level fields.
     */
    public String extra;

    //content_length
    public int contentLength;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public String getUpdateMdl() {
        return updateMdl;
    }

    public void setUpdateMdl(String updateMdl) {
        this.updateMdl = updateMdl;
    }

    public String getExtraOne() {
        return extraOne;
    }

    public void setExtraOne(String extraOne) {
        this.extraOne = extraOne;
    }

    public String getExtraTwo() {
        return extraTwo;
    }

    public void setExtraTwo(String extraTwo) {
        this.extraTwo = extraTwo;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Named with a capital I, unlike the appid field it sets; UpdateParser fills it from the appid
     * key.
     */
    public void setAppId(String appid) {
        this.appid = appid;
    }

    public void setReurl(String reurl) {
        this.reurl = reurl;
    }

    public void setReurl2(String reurl2) {
        this.reurl2 = reurl2;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Receives optInt's value, so a missing or non-numeric content_length arrives as 0 and is
     * passed on to DownloadEntry unchanged.
     */
    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public void setDownloadInfo(UpdateInfo.DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    /**
     * Mirrors the download subset of the outer fields for an alternative source. It has no apkUrl,
     * so DownloadStarter uses this downUrl as the URL, while on the outer object it uses apkUrl
     * and ignores downUrl.
     */
    public static class DownloadInfo implements Serializable {
        //dbsc_downurl
        public String downUrl;

        //appid
        public String appid;

        //reurl
        public String reurl;

        //reurl2
        public String reurl2;

        //content_length
        public int contentLength;

        /**
         * Passed with the other fields into DownloadEntry when DownloadStarter is told to use this
         * object.
         */
        public String extra;

        public void setDownUrl(String downUrl) {
            this.downUrl = downUrl;
        }

        public void setAppId(String appid) {
            this.appid = appid;
        }

        public void setReurl(String reurl) {
            this.reurl = reurl;
        }

        public void setReurl2(String reurl2) {
            this.reurl2 = reurl2;
        }

        public void setContentLength(int contentLength) {
            this.contentLength = contentLength;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }
    }
}
