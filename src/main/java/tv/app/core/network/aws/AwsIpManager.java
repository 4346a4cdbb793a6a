/*
 * Fetches a response for the device from one of three URL kinds (bj HTTP, HTTPS and wh backup),
 * each built from ApiManager's MAC, on a single background thread. Each public load method queues
 * a task that checks the shared cancelled flag, then a per-kind loading flag and attempt counter,
 * before calling loadIpFromUrl. That method tries a direct request, falls back to a DNS-resolved
 * host, and reports to an IpUpdateCallback. A kind that has started stays blocked until
 * stopLoading clears its flag, and cancel stops every later task.
 */
package tv.app.core.network.aws;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import tv.api.ApiManager;
import tv.api.http.ApiUrls;
import tv.api.http.HttpUtil;

public class AwsIpManager {
    private static final String TAG = "AwsIpManager";

    /**
     * Attempt cap for the bj HTTP and wh kinds: once a counter reaches 5, later load calls return
     * without a request.
     */
    public static final int MAX_LOAD_COUNT = 5;
    /**
     * With a cap of 1, only the first HTTPS attempt runs.
     */
    public static final int MAX_HTTPS_LOAD_COUNT = 1;
    /**
     * 从Aws上获取域名对应的IP超时时间
     */
    public static final int CONNECT_TIMEOUT = 10000;
    /**
     * Both timeouts go only to the DNS fallback request in loadIpFromUrl; the direct
     * HttpUtil.getJson call does not receive them.
     */
    public static final int READ_TIMEOUT = 5000;

    private static AwsIpManager instance;
    /**
     * Once cancel sets this, nothing in this class clears it, so every queued or later task
     * returns at its first check.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Per-kind attempt counters, raised before each request and never lowered in this class; the
     * getters expose them.
     */
    private AtomicInteger bjHttpCount;
    private AtomicInteger httpsCount;
    private AtomicInteger whCount;
    /**
     * Set true when a task starts a request and cleared only by stopLoading, not when the request
     * ends, so each kind runs at most once per stopLoading call.
     */
    private AtomicBoolean bjHttpLoading;
    private AtomicBoolean httpsLoading;
    private AtomicBoolean whLoading;

    private ExecutorService executor;

    private AwsIpManager() {
        bjHttpLoading = new AtomicBoolean(false);
        bjHttpCount = new AtomicInteger(0);
        httpsLoading = new AtomicBoolean(false);
        httpsCount = new AtomicInteger(0);
        whLoading = new AtomicBoolean(false);
        whCount = new AtomicInteger(0);

        // One worker and a queue of one task; with DiscardPolicy, three quick calls mean the first
        // runs, the second waits and the third is dropped silently.
        executor = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(1), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "AwsIpThread");
            }
        }, new ThreadPoolExecutor.DiscardPolicy());
    }

    public static AwsIpManager getInstance() {
        if (instance == null) {
            instance = new AwsIpManager();
        }

        return instance;
    }

    public void loadBjHttpAws() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (cancelled.get()) {
                    return;
                }
                // Checks run in this order: cancelled, then loading, then the attempt cap.
                if (bjHttpLoading.get()) {
                    return;
                }
                int ipCount = bjHttpCount.get();
                if (ipCount >= MAX_LOAD_COUNT) {
                    return;
                }
                Log.d(TAG, "load bj http aws count:" + ipCount);
                bjHttpLoading.set(true);
                // Read and set are separate steps, but all tasks run on the one worker thread, so
                // they do not interleave; a count of 4 becomes 5 and blocks the next call.
                bjHttpCount.set(++ipCount);

                IpUpdateCallback callback = new IpUpdateCallback(false);
                String url = ApiUrls.buildHttpUrl(ApiManager.getInstance().getMac());
                Log.d(TAG, "getAwsIpByHttp, url:" + url);
                loadIpFromUrl(url, callback);
                try {
                    // Holds the worker 500 ms after the request returns, delaying any queued task.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as loadBjHttpAws, but with the wh flag and counter and the backup URL.
     */
    public void loadWhAws() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (cancelled.get()) {
                    return;
                }
                if (whLoading.get()) {
                    return;
                }
                int ipCount = whCount.get();
                if (ipCount >= MAX_LOAD_COUNT) {
                    return;
                }
                Log.d(TAG, "load wh aws count:" + ipCount);
                whLoading.set(true);
                whCount.set(++ipCount);

                IpUpdateCallback callback = new IpUpdateCallback(false);
                String url = ApiUrls.buildBackupUrl(ApiManager.getInstance().getMac());
                Log.d(TAG, "getWhAwsIp, url:" + url);
                loadIpFromUrl(url, callback);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void loadBjHttpsAws() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (cancelled.get()) {
                    return;
                }
                if (httpsLoading.get()) {
                    return;
                }
                int ipCount = httpsCount.get();
                // Uses the HTTPS cap, so a second call returns here.
                if (ipCount >= MAX_HTTPS_LOAD_COUNT) {
                    return;
                }
                Log.d(TAG, "load bj https aws count:" + ipCount);
                httpsLoading.set(true);
                httpsCount.set(++ipCount);

                IpUpdateCallback callback = new IpUpdateCallback(false);
                String url = ApiUrls.buildHttpsUrl(ApiManager.getInstance().getMac());
                Log.d(TAG, "getAwsIpByHttps, url:" + url);
                loadIpFromUrl(url, callback);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public int getBjHttpCount() {
        return bjHttpCount.get();
    }

    public int getHttpsCount() {
        return httpsCount.get();
    }

    public int getWhCount() {
        return whCount.get();
    }

    /**
     * Clears only the loading flags; counters and cancelled keep their values.
     */
    public void stopLoading() {
        bjHttpLoading.set(false);
        httpsLoading.set(false);
        whLoading.set(false);
    }

    public void cancel() {
        this.cancelled.set(true);
    }

    /**
     * Runs on the worker thread and blocks it for the whole request, including the fallback.
     */
    private void loadIpFromUrl(final String url, final IpUpdateCallback callback) {
        boolean hasError = false;
        String ip = null;
        try {
            ip = HttpUtil.getJson(url);
            if (!TextUtils.isEmpty(ip)) {
                hasError = false;
            } else {
                hasError = true;
            }
        } catch (Exception e) {
            hasError = true;
        }
        if (hasError) {
            // 直接请求失败时，通过DNS解析出IP后再请求
            try {
                // Fallback for an empty reply or an exception: resolve the URL's host through a
                // chosen DNS server.
                String dnsUrl = DnsResolver.getDnsServer(15);
                List<String> dnsIpList = DnsResolver.resolve(dnsUrl, url, 15);
                // A null list ends here without calling the callback; an empty list throws at
                // get(0), which is caught and reported as onError("").
                if (dnsIpList == null) {
                    return;
                }
                // The first resolved IP replaces the host in a second URL; the original URL is
                // passed alongside it.
                ip = HttpUtil.getWithBackup(url, url.replace(BackupHostUrl.getHost(url), dnsIpList.get(0)), CONNECT_TIMEOUT, READ_TIMEOUT);
                hasError = false;
            } catch (Exception e) {
                hasError = true;
            }
        }
        if (!hasError) {
            if (!TextUtils.isEmpty(ip)) {
                // A reply starting with "<", such as markup, is reported as a network error
                // message instead of being parsed.
                if (ip.startsWith("<")) {
                    if (callback != null) {
                        callback.onError("当前网络异常，请重启路由器后再试");
                    }
                } else {
                    if (callback != null) {
                        // The callback gets the original URL, not the IP-substituted one.
                        callback.parseIpResponse(url, ip);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onError("");
                }
            }
        } else {
            if (callback != null) {
                callback.onError("");
            }
        }
    }

}
