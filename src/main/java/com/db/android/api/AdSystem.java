/*
 * Entry point of the ad SDK: a singleton that holds the Application, plus static setup. The native
 * library is loaded once in the static block; if that fails, each getInstance call retries it from
 * the app's lib directory. isNativeLoaded later decides whether native validation data is added to
 * requests. init creates the image and video cache directories and starts CoreInitializer,
 * ImageLoader and AdCacheManager, guarded by isInit. launchWithKeys stores the keys in SdkConfig
 * and asks ApiService for the ad schedule.
 */
package com.db.android.api;

import android.app.Application;
import android.content.Context;

import com.db.android.api.common.utils.Logger;
import com.db.android.api.core.init.CoreInitializer;
import com.db.android.api.util.AppUtils;

import java.io.File;

public class AdSystem {
    public static boolean isNativeLoaded;
    public static boolean isInit;
    public Application application;
    private static AdSystem instance;

    static {
        try {
            // Throwable is caught because a missing library raises UnsatisfiedLinkError, which is
            // an Error, not an Exception.
            System.loadLibrary("dbapi");
            isNativeLoaded = true;
        } catch (Throwable e) {
            isNativeLoaded = false;
        }
    }

    private AdSystem(Application application) {
        this.application = application;
    }

    public static native String getParams();

    public static native String getValidateParams();

    /**
     * Only the first call's Application is stored; later calls return that instance even when
     * passed a different one.
     */
    public static AdSystem getInstance(Application application) {
        loadNativeLibrary(application);
        if (instance == null) {
            synchronized (AdSystem.class) {
                if (instance == null) {
                    instance = new AdSystem(application);
                }
            }
        }
        return instance;
    }

    public static void setDebugMode(boolean debugMode) {
        SdkConfig.debugMode = debugMode;
    }

    private static void loadNativeLibrary(Context context) {
        if (!isNativeLoaded && context != null) {
            try {
                // getDir("lib") creates app_lib in the data directory, and its parent is the data
                // directory itself, so the path becomes <dataDir>/lib/libdbapi.so.
                String str = context.getDir("lib", 0).getParentFile().getAbsolutePath();
                String base = str + File.separator + "lib" + File.separator + "libdbapi.so";
                Logger.log("lib:" + base);
                System.load(base);
                isNativeLoaded = true;
            } catch (Throwable e) {
                isNativeLoaded = false;
            }
        }
    }

    /**
     * isInit is set only after every step succeeds, so an exception part-way lets a later call run
     * all steps again.
     */
    public static void init(Context context) {
        if (!isInit) {
            CoreInitializer.init(context);
            SdkConfig.imageCacheDir = context.getCacheDir() + "/images";
            SdkConfig.videoCacheDir = context.getCacheDir() + "/videos";
            AppUtils.createDirectory(SdkConfig.videoCacheDir);
            AppUtils.createDirectory(SdkConfig.imageCacheDir);
            AppUtils.chmod(SdkConfig.imageCacheDir);
            AppUtils.chmod(SdkConfig.videoCacheDir);
            ImageLoader.init(context);
            AdCacheManager.init(context);
            isInit = true;
        }
    }

    public void launchWithKeys(String appKey, String appSecret) {
        // ApiService.init runs first and replaces the ApiService singleton with one bound to this
        // Application.
        ApiService.init(application);
        // The keys must be stored before fetchAdSchedule, because the schedule URL is built from
        // SdkConfig.getAppKey().
        SdkConfig.setAppKey(appKey);
        SdkConfig.setAppSecret(appSecret);
        ApiService.getInstance(application).fetchAdSchedule(application, new InitCallback(this));
    }

    public void launchWithChannel(String appKey, String appSecret, String channel) {
        // Set before launching so the schedule URL carries this channel.
        SdkConfig.channel = channel;
        launchWithKeys(appKey, appSecret);
    }
}
