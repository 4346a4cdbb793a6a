/*
 * Central network client of the ad SDK: a singleton bound to a Context that routes requests
 * through NetworkManager. Each request first passes two gates. A network type of "0", or running
 * outside the main process, ends in onError(10001, ...) on the caller's listener, and
 * fetchServerInfo also needs a successful ping of a fixed host. Responses go through
 * JsonListCallback or JsonMapCallback. Media downloads use FileDownloadCallback or
 * VideoDownloadCallback, which clear the downloading flag set here. The "dbfile" preferences hold
 * the dbtime schedule timestamp and the isUploadDeviceInfos flag.
 */
package com.db.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;

import com.db.android.api.common.utils.DeviceIdUtils;
import com.db.android.api.common.utils.DigestUtils;
import com.db.android.api.common.utils.JsonUtils;
import com.db.android.api.common.utils.Logger;
import com.db.android.api.cache.CacheMonitor;
import com.db.android.api.listener.DownloadListener;
import com.db.android.api.config.ApiEndpoints;
import com.db.android.api.net.NetworkManager;
import com.db.android.api.model.AdRecord;
import com.db.android.api.util.AppSettings;
import com.db.android.api.util.AppUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * API服务类，管理与服务器的网络通信、数据下载和上传
 * 实现单例模式，提供广告调度获取、视频下载等功能
 */
public class ApiService {
    /**
     * init replaces this unconditionally, so an older reference keeps its own context.
     */
    private static ApiService instance;
    private Context mContext;

    /**
     * 私有构造函数，防止外部实例化
     *
     * @param context 应用上下文
     */
    private ApiService(Context context) {
        this.mContext = context;
        // Calls NetworkManager.getInstance with the same context before any request is made.
        NetworkManager.getInstance(context);
    }

    /**
     * 获取ApiService单例实例
     *
     * @param context 应用上下文
     * @return ApiService实例
     */
    public static ApiService getInstance(Context context) {
        if (instance == null) {
            synchronized (ApiService.class) {
                if (instance == null) {
                    instance = new ApiService(context);
                }
            }
        }
        return instance;
    }

    /**
     * 开启后台线程执行任务
     *
     * @param fieldName 传给任务的参数
     */
    public static void startBackgroundTask(String fieldName) {
        // Each call starts a new, unpooled thread running ReportRunnable with the given argument.
        new Thread(new ReportRunnable(fieldName)).start();
    }

    /**
     * 上报错误信息到服务器
     *
     * @param context 上下文
     * @param msg     错误消息
     * @param code    错误代码
     */
    public static void reportError(Context context, String msg, int code) {
        Map<String, String> params = new HashMap<>();
        // The common device and app fields go in first; code and msg are added next, and the
        // response goes to DiscardCallback.
        getInstance(context).fillCommonParams(params);
        params.put("code", String.valueOf(code));
        params.put("msg", msg);
        getInstance(context).postData(ApiEndpoints.errorReportUrl, JsonUtils.toJson(params), new DiscardCallback());
    }

    /**
     * 启动广告调度获取，检查是否需要更新广告配置
     *
     * @param context  应用上下文
     * @param listener 下载回调，用于广告更新操作
     */
    public final void fetchAdSchedule(Context context, final DownloadListener listener) {
        // dbtime is a wall-clock millisecond timestamp. While the current time is before it, the
        // listener gets onDownloadStart("", "on schedule") and no request is sent. For example,
        // dbtime 1,000,000 and now 999,000 skips the fetch, while 0 (never stored) always fetches.
        SharedPreferences preferences = context.getSharedPreferences("dbfile", Context.MODE_PRIVATE);
        long dbTime = preferences.getLong("dbtime", 0);
        long currentTime = System.currentTimeMillis();
        if (dbTime != 0 && currentTime < dbTime) {
            listener.onDownloadStart("", "on schedule");
            return;
        }
        // DbtimeCallback receives the request time and the preferences and wraps the caller's
        // listener.
        DownloadListener requestListener = new DbtimeCallback(this, currentTime, preferences, listener);
        ApiService apiService = getInstance(context);
        // A null channel becomes the literal text "null" in the URL.
        String url = ApiEndpoints.scheduleUrl + "?appkey=" + SdkConfig.getAppKey() + "&key=" + SdkConfig.VERSION + "&channel=" + SdkConfig.channel + "&brandname=" + AppSettings.getBrandName();
        apiService.fetchServerInfo(url, requestListener);
    }

    /**
     * 上报数据到服务器
     *
     * @param url      服务器地址
     * @param params   请求参数
     * @param listener 下载回调
     */
    public final void postData(String url, Map<String, String> params, DownloadListener listener) {
        // "0" from getNetworkType is treated as no connection.
        if (AppSettings.getNetworkType(mContext).equals("0")) {
            listener.onError(10001, "NET_ERROR");
            return;
        }
        // Requests are refused in secondary processes and reported with the same code 10001.
        if (!AppUtils.isMainProcess(mContext)) {
            listener.onError(10001, "POCESS_NOT_RIGHT");
            return;
        }
        NetworkManager.getInstance(mContext).postSecure(url, params, new JsonMapCallback(this, listener));
    }

    /**
     * 从服务器获取数据
     *
     * @param url      API地址
     * @param listener 下载回调
     */
    private void fetchServerInfo(String url, final DownloadListener listener) {
        if (AppSettings.getNetworkType(mContext).equals("0")) {
            listener.onError(10001, "NET_ERROR");
            return;
        }
        if (!AppUtils.isMainProcess(mContext)) {
            listener.onError(10001, "POCESS_NOT_RIGHT");
            return;
        }
        String ctimeUrl = "api.adserver.example";
        // If the host does not answer the ping, the listener gets 10001 NET_ERROR and nothing is
        // requested.
        if (AppUtils.pingHost(ctimeUrl)) {
            NetworkManager.getInstance(mContext).getSecure(url, new JsonListCallback(this, listener));
            return;
        }
        listener.onError(10001, "NET_ERROR");
        Logger.log("ctime host is resolve");
    }

    /**
     * 填充通用参数到请求参数中
     *
     * @param params 请求参数Map
     */
    public final void fillCommonParams(Map<String, String> params) {
        // deviceid, appkey, appid, packagename, version, channel and devicename are always set.
        params.put("deviceid", DeviceIdUtils.getDeviceId(this.mContext));
        params.put("appkey", SdkConfig.getAppKey());
        Context context = this.mContext;
        // appid digests device ID, package name and app key joined together, so it differs per
        // device, per app and per key.
        String appId = DigestUtils.digest(DeviceIdUtils.getDeviceId(context) + context.getPackageName() + SdkConfig.getAppKey());
        params.put("appid", appId);
        params.put("packagename", this.mContext.getPackageName());
        params.put("version", SdkConfig.VERSION);
        params.put("channel", AppUtils.getChannel(this.mContext));
        String model = "";
        if (Build.MODEL != null && Build.MODEL.length() > 0)
            model = Build.MODEL;
        params.put("devicename", model);
        // Only added when the library loaded, because calling the native method otherwise throws
        // UnsatisfiedLinkError.
        if (AdSystem.isNativeLoaded) {
            params.put("validate", AdSystem.getValidateParams());
        }
    }

    /**
     * 上报广告项信息
     *
     * @param jsonData JSON数据
     */
    public final synchronized void reportItems(String jsonData) {
        // Each string parsed from the JSON is added to CacheMonitor in order, and an empty or null
        // list does nothing. synchronized keeps concurrent calls from interleaving their entries.
        List<String> items = AdRecord.parseStringList(jsonData);
        if (AppUtils.isListEmpty(items))
            return;
        for (int i = 0; i < items.size(); i++) {
            CacheMonitor.addEntry(this.mContext, items.get(i));
        }
    }

    /**
     * 下载广告媒体文件（视频或GIF）
     *
     * @param mediaUrl 媒体URL
     * @param savePath 保存路径
     * @param adRecord 广告记录
     * @param listener 下载回调
     */
    private void startVideoDownload(final Context context, String mediaUrl, String savePath, final AdRecord adRecord, DownloadListener listener) {
        // mkdir creates only the final directory level.
        File destDir = new File(SdkConfig.videoCacheDir);
        if (!destDir.exists() && !destDir.isDirectory()) {
            destDir.mkdir();
        }
        AdRecord currentRecord = AdCacheManager.getInstance(context).findByAdId(adRecord.getAdId());
        // Guards against duplicates by skipping records that are no longer cached, already saved
        // (isSave 1) or already downloading (isDownloading 1). The freshly looked-up record, not
        // the argument, is the one marked and passed on.
        if (currentRecord == null || currentRecord.getIsSave() == 1 || currentRecord.getIsDownloading() == 1) {
            return;
        }
        // The flag is written to the cache before the request so a second call sees it; the
        // callback resets it to 0 on success or error.
        currentRecord.setIsDownloading(1);
        AdCacheManager.getInstance(context).updateIfExists(currentRecord);
        AppUtils.chmod(savePath);
        NetworkManager.getInstance(this.mContext).downloadFile(mediaUrl, savePath, new FileDownloadCallback(this, currentRecord, context, listener));
    }

    /**
     * 下载第一个待处理的视频
     *
     * @param context  应用上下文
     * @param savePath 保存路径
     * @param adRecord 广告记录
     */
    public final void downloadFirstPendingVideo(final Context context, String savePath, final AdRecord adRecord) {
        AdRecord currentRecord = AdCacheManager.getInstance(context).findByAdId(adRecord.getAdId());
        if (currentRecord == null || currentRecord.getIsSave() == 1 || currentRecord.getIsDownloading() == 1) {
            return;
        }
        // Only the first media URL is downloaded; an empty parsed list leaves the record
        // untouched.
        List<String> mediaUrls = AdRecord.parseStringList(currentRecord.getAdMediaUrls());
        if (!AppUtils.isListEmpty(mediaUrls) && mediaUrls.size() != 0) {
            String mediaUrl = mediaUrls.get(0);
            currentRecord.setIsDownloading(1);
            AdCacheManager.getInstance(context).updateIfExists(currentRecord);
            AppUtils.chmod(savePath);
            NetworkManager.getInstance(this.mContext).downloadFile(mediaUrl, savePath, new VideoDownloadCallback(this, currentRecord, context));
        }
    }

    /**
     * 安排设备信息上传，延迟5秒执行
     *
     * @param context 应用上下文
     */
    private void scheduleDeviceInfoUpload(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("dbfile", Context.MODE_PRIVATE);
        // Once isUploadDeviceInfos is true, no upload is scheduled.
        boolean isUploaded = preferences.getBoolean("isUploadDeviceInfos", false);

        if (isUploaded) {
            return;
        }

        AppSettings.loadDeviceInfo();
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one; the task runs 5000 ms later.
        new Handler().postDelayed(new DeviceInfoUploadTask(this, context, preferences), 5000);
    }

    /**
     * 初始化ApiService并开始设备信息上传
     *
     * @param context 应用上下文
     */
    public static void init(Context context) {
        // Replaces any existing singleton unconditionally, so the getInstance call below returns
        // this new instance.
        instance = new ApiService(context);
        ApiService apiService = ApiService.getInstance(context);
        SharedPreferences preferences = context.getSharedPreferences("dbfile", Context.MODE_PRIVATE);
        boolean isUploaded = preferences.getBoolean("isUploadDeviceInfos", false);

        if (isUploaded) {
            return;
        }

        AppSettings.loadDeviceInfo();
        // Same Looper requirement and 5000 ms delay as scheduleDeviceInfoUpload.
        new Handler().postDelayed(new DeviceInfoUploadTask(apiService, context, preferences), 5000);
    }
}
