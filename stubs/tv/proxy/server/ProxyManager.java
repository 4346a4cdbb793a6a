/*
 * Stand-in for the vendor's peer proxy client (tv.proxy.server; not in the tree, not served by any
 * registry): requests sent through peers and their results. No peer proxy runs here: nothing is sent, so no
 * result arrives and a waiting caller is not woken (it waits out its own timeout).
 */
package tv.proxy.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProxyManager {
    private static final ProxyManager INSTANCE = new ProxyManager();

    private final Map<String, String> results = new ConcurrentHashMap<>();
    private final Map<String, Object> locks = new ConcurrentHashMap<>();
    private String mac;

    public static ProxyManager getInstance() {
        return INSTANCE;
    }

    public void loadConfig(String mac) {
        this.mac = mac;
    }

    /** The result a peer returned for the URL, or null. */
    public String getResult(String url) {
        return url == null ? null : results.get(url);
    }

    public void sendUrlRequest(String url, String params) {
    }

    public void sendBindingRequest() {
    }

    public void putLock(String url, Object lock) {
        locks.put(url, lock);
    }

    public void restartListener() {
    }
}
