/*
 * Keeps one HttpDomainManager per domain in a static pool, plus a static set of domains that are
 * disabled for a while. getOrCreatManager builds a manager from an IP array the first time a
 * domain is seen and returns the pooled one after that. It returns null while the domain is
 * disabled. disableIpLoopForAPeriod drops the domain's manager, marks the domain disabled and
 * posts a task on the UI thread handler that calls removeFromDisableList later, after which a
 * fresh manager can be created.
 */
package com.letv.coresdk.utils;

import com.letv.core.utils.HandlerUtils;
import com.letv.coresdk.http.HttpLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class DomainManagerController {

    private static final String TAG = "DomainManagerController";

    /**
     * Static, so every instance shares it; keys are never null because getOrCreatManager rejects a
     * null domain before putting.
     */
    private static final HashMap<String, HttpDomainManager> sDomainManagerPool = new HashMap<String, HttpDomainManager>();

    private static final Set<String> sDisabledDomains = new HashSet<String>();

    /**
     * Delay in milliseconds handed to postDelayed: 300000 ms is five minutes.
     */
    private final int DISABLE_PERIOD = 300000;

    static final DomainManagerController INSTANCE = new DomainManagerController();

    public DomainManagerController() {
    }

    public static DomainManagerController getInstance() {
        return INSTANCE;
    }

    public synchronized void disableIpLoopForAPeriod(String domain) {
        if (domain == null) {
            return;
        }
        HttpLogger.log("[" + TAG + "]disableIpLoopForAPeriod: domain = " + domain);
        // A repeat call while the domain is disabled returns here without posting another task, so
        // the disable period is not extended.
        if (sDisabledDomains.contains(domain)) {
            HttpLogger.log("[" + TAG + "]domain is already in disable list: domain = " + domain + ", will return");
            return;
        }
        sDisabledDomains.add(domain);
        // Dropping the pooled manager means that after re-enabling, the next getOrCreatManager
        // builds a new manager with a new list and cursor.
        if (sDomainManagerPool != null) {
            sDomainManagerPool.remove(domain);//if need to disable, remove domainmanager from pool forcely
        }
        HandlerUtils.getUiThreadHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                removeFromDisableList(domain);
            }
        }, DISABLE_PERIOD);
    }

    public synchronized HttpDomainManager getManager(String domain) {
        HttpDomainManager result = null;
        if (sDomainManagerPool != null) {
            result = sDomainManagerPool.get(domain);
        }
        return result;
    }

    public synchronized HttpDomainManager getOrCreatManager(String domain, String[] ipstr) {
        if (domain == null || ipstr == null || ipstr.length == 0) {
            return null;
        }
        if (sDisabledDomains.contains(domain)) {
            HttpLogger.log("[" + TAG + "]sourceDomain is disabled now: " + domain);
            return null;
        }
        if (sDomainManagerPool != null) {
            HttpDomainManager manager = this.getManager(domain);
            // Once pooled, the manager is returned whatever ipstr this call passes: after a first
            // call with {a, b}, a call with {c} still gets the manager built from {a, b}.
            if (manager != null) {// exist a DomainManager in pool already, just
                // return it
                return manager;
            }
            manager = new HttpDomainManager(ipstr);
            sDomainManagerPool.put(domain, manager);
            return manager;
        }
        return null;
    }

    public boolean isExistDomainManager(String domain) {
        return this.getManager(domain) != null;
    }

    public synchronized void removeFromDisableList(String domain) {
        HttpLogger.log("[" + TAG + "]remove from disable domains: domain = " + domain);
        if (domain != null) {
            sDisabledDomains.remove(domain);
        }
    }

    /**
     * Only the pool is cleared; disabled domains and their pending re-enable tasks stay as they
     * are.
     */
    public synchronized void shutdownPool() {
        if (sDomainManagerPool != null) {
            sDomainManagerPool.clear();
        }
    }
}
