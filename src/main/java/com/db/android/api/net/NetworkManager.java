package com.db.android.api.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.db.android.api.listener.DownloadListener;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class NetworkManager {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile NetworkManager instance;

    private static int timeoutMillis = 8000;

    /**
     * The cached thread pool.
     */
    private ExecutorService threadPool = Executors.newCachedThreadPool();

    /**
     * Trust manager used for HTTPS requests.
     */
    TrustManager trustManager = defaultTrustManager();
    /**
     * Handler that delivers results on the main thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    private NetworkManager() {
    }

    /**
     * Returns the first trust manager of the platform default factory, initialised with the system
     * key store.
     */
    private static TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory use the system's default trusted certificates.
            factory.init((KeyStore) null);
            return factory.getTrustManagers()[0];
        } catch (GeneralSecurityException e) {
            // Thrown while the instance is being built, so getInstance fails instead of returning
            // a manager without a trust manager.
            throw new IllegalStateException(e);
        }
    }


    /**
     * Returns the shared network manager, creating it on first use.
     *
     * @param context the context (not used)
     * @return the network manager
     */
    public static NetworkManager getInstance(Context context) {
        // The first check skips locking once the instance exists; the second stops two threads
        // from both creating one.
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts a plain HTTP GET request.
     *
     * @param url      the url
     * @param listener the listener
     */
    private void get(String url, DownloadListener listener) {
        // Every request runs on the cached pool, so callers never block; results come back through
        // mHandler on the main thread.
        threadPool.execute(new HttpGetTask(this, url, listener));
    }

    /**
     * Starts a plain HTTP POST request with the given parameters.
     *
     * @param url      the url
     * @param params   the params
     * @param listener the listener
     */
    private void post(String url, Map<String, String> params, DownloadListener listener) {
        threadPool.execute(new HttpPostTask(this, params, url, listener));
    }

    /**
     * Download file.
     *
     * @param url      the url
     * @param savePath the save path
     * @param listener the listener
     */
    public final void downloadFile(String url, String savePath, DownloadListener listener) {
        // The listener gets onDownloadComplete on success or onError on failure, both on the main
        // thread.
        threadPool.execute(new FileDownloadTask(this, savePath, url, listener));
    }

    /**
     * Starts an HTTPS GET request.
     *
     * @param url      the url
     * @param listener the listener
     */
    public final void getSecure(String url, DownloadListener listener) {
        threadPool.execute(new HttpsGetTask(this, url, listener));
    }

    /**
     * Starts an HTTPS POST request with the given parameters.
     *
     * @param url      the url
     * @param params   the params
     * @param listener the listener
     */
    public final void postSecure(String url, Map<String, String> params, DownloadListener listener) {
        threadPool.execute(new HttpsPostTask(this, params, url, listener));
    }

}
