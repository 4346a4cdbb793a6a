/*
 * Fetches JSON for a URL in up to three stages: direct requests with short timeouts, then rotating
 * through backup addresses for primary hosts, then a proxy path for secondary hosts. A single
 * process-wide instance holds the package name, app version and MAC set by init or initWithCache,
 * and both of those also load proxy configuration for that MAC. The cancelled and disabled flags
 * decide which stages run. An optional disk cache serves files keyed by URL, and a fixed pool of
 * five threads runs tasks handed to execute.
 */
package tv.api;

import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.signature.EmptySignature;
import com.bumptech.glide.signature.StringSignature;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import tv.api.cache.FileRequest;
import tv.app.core.network.aws.BackupHostUrl;
import tv.app.core.network.aws.HostRegistry;
import tv.api.http.HttpUtil;
import tv.proxy.server.ProxyChecker;
import tv.proxy.server.ProxyManager;

public class ApiManager {

    private static final String TAG = "ApiManager";

    /**
     * The first direct attempt gets 3000 ms and the retry gets 2000 ms, so loadJson makes at most
     * two direct attempts.
     */
    private static final int firstTimeoutMs = 3000;
    private static final int retryTimeoutMs = 2000;
    private static final int maxAttempts = 2;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ApiManager instance;
    /**
     * cancelled ends the direct attempts and skips the proxy stage. disabled ends the direct
     * attempts and skips the backup stage.
     */
    private boolean cancelled = false;
    private boolean disabled = false;
    private String mPackageName;
    private String mAppVersion;
    private String mMac;
    private DiskCache cache;

    public static ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    /**
     * Five fixed threads share an unbounded queue, so tasks beyond five wait in the queue instead
     * of being rejected. Every thread is named "ApiManager".
     */
    private ExecutorService executor = new ThreadPoolExecutor(5, 5,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "ApiManager");
        }
    });

    private ApiManager() {
    }

    public void init(String packageName, String appVersion, String mac) {
        mPackageName = packageName;
        mAppVersion = appVersion;
        mMac = mac;
        ProxyManager.getInstance().loadConfig(mMac);
    }

    public void initWithCache(String packageName, String appVersion, String mac,
                              File cacheRoot, long cacheSize) {
        mPackageName = packageName;
        mAppVersion = appVersion;
        mMac = mac;
        // The cache is only built for a non-null root and a positive size. Otherwise the field
        // keeps its previous value, and getFile returns null while it is null.
        if (cacheRoot != null && cacheSize > 0) {
            cache = DiskLruCacheWrapper.get(cacheRoot, (int) cacheSize);
        }
        ProxyManager.getInstance().loadConfig(mMac);
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getMac() {
        return mMac;
    }

    public DiskCache getCache() {
        return cache;
    }

    /**
     * The cache key pairs a signature of the URL with the empty signature. An empty URL or a
     * missing cache gives null.
     */
    public File getFile(String url) {
        if (TextUtils.isEmpty(url) || cache == null)
            return null;
        return cache.get(new FileRequest(new StringSignature(url),
                EmptySignature.obtain()));
    }

    public String loadJson(String url, String params) {
        String json = null;
        boolean isJsonValid = false;
        // The condition is checked again before every attempt. canRequest can stop attempts to
        // primary hosts once too many backup fallbacks have succeeded. For example, i=0 uses 3000
        // ms and i=1 uses 2000 ms.
        for (int i = 0; i < maxAttempts && !cancelled && !disabled && getInstance().canRequest(url); i++) {
            int timeout = (i == 0) ? firstTimeoutMs : retryTimeoutMs;
            try {
                if (params == null) {
                    // A null params value means GET, which gets the per-attempt timeout plus 5000.
                    // Any other value means POST with the params as the body, and no timeout is
                    // passed.
                    json = HttpUtil.getWithTimeout(url, timeout, 5000);
                } else {
                    json = HttpUtil.post(url, params);
                }
                isJsonValid = !TextUtils.isEmpty(json);
                if (!isJsonValid) Log.e(TAG, "load josn INVALID_JSON");
            } catch (Exception e) {
                Log.e(TAG, "load josn error", e);
            }
            // An empty response or an exception counts as a failed attempt and moves on to the
            // next one.
            if (isJsonValid) break;
        }
        // Only disabled skips this stage; cancelled does not. For a host that is not primary,
        // requestFromNetwork returns null.
        if (!isJsonValid && !disabled) {
            json = getInstance().requestFromNetwork(url, params);
            isJsonValid = !TextUtils.isEmpty(json);
        }
        // This stage runs even when disabled is set, as long as the request was not cancelled.
        if (!isJsonValid && !cancelled) {
            json = getInstance().requestFromProxy(url, params);
        }
        return json;
    }

    /**
     * When retryCount exceeds 5, primary hosts are refused. Their requests then skip the direct
     * stage and go straight to the backup stage. Other hosts are always allowed.
     */
    private boolean canRequest(String url) {
        // 如果在检查retry逻辑次数在5次以内或者是备用域名，还是会发起请求
        if (BackupHostUrl.retryCount > 5) {
            String host = BackupHostUrl.getHost(url);
            if (HostRegistry.getInstance().isPrimaryHost(host)) {
                return false;
            }
        }
        return true;
    }

    private String requestFromNetwork(String url, String params) {
        String json = null;
        String host = BackupHostUrl.getHost(url);
        String[] backupDomainsBase = new String[]{};
        boolean isJsonValid = false;
        if (!HostRegistry.getInstance().isPrimaryHost(host))
            return null;
        // A coin flip means roughly half of the calls ask buildBackupUrl for IP-mode addresses.
        double random = Math.random();
        boolean isIpMode = false;
        int tag = -1;
        if (random * 100 > 50) {
            isIpMode = true;
        }
        // Each host family maps to a tag. The tag picks its backup list and also keys setHost. A
        // host that matches no family leaves an empty array and tag -1, so the loop never runs and
        // the method returns null.
        if (HostRegistry.getInstance().isJaHost(host)) {

            backupDomainsBase = BackupHostUrl.getBackupIps(0);
            tag = 0;
        } else if (HostRegistry.getInstance().isJoHost(host)) {

            backupDomainsBase = BackupHostUrl.getBackupIps(1);
            tag = 1;
        } else if (HostRegistry.getInstance().isJmHost(host)) {

            backupDomainsBase = BackupHostUrl.getBackupIps(2);
            tag = 2;
        } else if (HostRegistry.getInstance().isJvHost(host)) {

            backupDomainsBase = BackupHostUrl.getBackupIps(4);
            tag = 4;
        } else if (HostRegistry.getInstance().isJlHost(host)) {

            backupDomainsBase = BackupHostUrl.getBackupIps(3);
            tag = 3;
        } else if (HostRegistry.getInstance().isJsHost(host)) {

            backupDomainsBase = BackupHostUrl.getBackupIps(5);
            tag = 5;
        } else if (HostRegistry.getInstance().isJtHost(host)) {

            backupDomainsBase = BackupHostUrl.getBackupIps(6);
            tag = 6;
        } else if (HostRegistry.getInstance().isOrangeHost(host)) {

            backupDomainsBase = BackupHostUrl.getBackupIps(11);
            tag = 11;
        } else if (HostRegistry.getInstance().isJaTvHost(host)) {
            backupDomainsBase = BackupHostUrl.getBackupIps(12);
            tag = 12;
        }
        // Oss 备选ip
        else if (HostRegistry.getInstance().isOssHost(host)) {
            backupDomainsBase = BackupHostUrl.getBackupIps(14);
            tag = 14;
        }
        else if (HostRegistry.getInstance().isActivitiesHost(host)) {
            backupDomainsBase = BackupHostUrl.getBackupIps(13);
            tag = 13;
        }

        Log.d(TAG,"tag:"+tag );
        for (int i = 0; i < backupDomainsBase.length; i++) {
            // Element 0 of the built list is the address that is requested, and element 1 is what
            // setHost records when the request succeeds. A null list skips that index.
            List<String> backup = BackupHostUrl.buildBackupUrl(backupDomainsBase, i, isIpMode, url, tag);
            if (backup != null) {
                try {
                    if (params == null) {
                        json = HttpUtil.getWithBackup(url, backup.get(0), 1000, 5000);
                    } else {
                        json = HttpUtil.postWithBackup(url, backup.get(0), 1000, 5000, params);
                    }
                    if (!TextUtils.isEmpty(json)) {
                        // A success records the working backup for this tag. Each failure clears
                        // it with setHost(null, tag).
                        HostRegistry.getInstance().setHost(backup.get(1), tag);
                        isJsonValid = true;
                        // The counter only grows while it is at most 5, so it stops at 6. That
                        // value meets canRequest's "> 5" test from then on.
                        if (BackupHostUrl.retryCount <= 5) {
                            BackupHostUrl.retryCount = BackupHostUrl.retryCount + 1;
                        }
                        break;
                    } else {
                        Log.e(TAG, "load josn INVALID_JSON");
                        HostRegistry.getInstance().setHost(null, tag);
                    }

                } catch (Exception e) {
                    Log.e(TAG, "load josn error", e);
                    HostRegistry.getInstance().setHost(null, tag);
                }
            }
            if (isJsonValid) break;
        }

        return json;
    }

    /**
     * Only secondary hosts use the proxy. A result ProxyManager already holds for this URL is
     * returned without sending anything.
     */
    private String requestFromProxy(String url, String params) {
        String json = null;
        String host = BackupHostUrl.getHost(url);
        if (!HostRegistry.getInstance().isSecondaryHost(host))
            return null;

        json = ProxyManager.getInstance().getResult(url);
        if (!TextUtils.isEmpty(json)) {
            return json;
        }
        // When the proxy is available, the request is sent and a lock object is registered under
        // the URL. The thread then waits up to 5000 ms, and a notify on that object ends the wait
        // early. The result read afterwards may still be null. When the proxy is unavailable, a
        // binding request is sent and null is returned.
        if (ProxyChecker.isAvailable()) {
            ProxyManager.getInstance().sendUrlRequest(url, params);
            Log.d(TAG, "PorxyClient.getInstance().request start");
            Object o = new Object();
            synchronized (o) {
                ProxyManager.getInstance().putLock(url, o);
                try {
                    o.wait(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.d(TAG, "PorxyClient.getInstance().request end");
            json = ProxyManager.getInstance().getResult(url);
        } else {
            ProxyManager.getInstance().sendBindingRequest();
        }
        return json;
    }

    /**
     * Runs the task on the five-thread pool. Once all threads are busy, tasks queue in order.
     */
    public void execute(Runnable run) {
        executor.execute(run);
    }

}
