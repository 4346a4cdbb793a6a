/*
 * Tracks an ordered list of candidate IPs for one domain and a cursor into it for retries.
 * getNextDomain copies the constructor's array into the list on first use and returns the entry at
 * the cursor. pointNextDomain moves the cursor past an IP that failed, and setAvailableDomain
 * moves a working IP to the front and resets the cursor. clone and copyValueTo copy this state so
 * a caller can work on its own snapshot.
 */
package com.letv.coresdk.utils;

import com.letv.coresdk.http.HttpLogger;

import java.util.ArrayList;

public class HttpDomainManager {

    /**
     * Null until the first getNextDomain call; until then getFirstAvailableDomain returns null and
     * setAvailableDomain does nothing.
     */
    private ArrayList<String> mList;
    private final String[] mDomainIps;
    private int mCurrentIpPos = 0;
    private String mDomainIp;

    public HttpDomainManager(String[] ips) {
        mDomainIps = ips;
    }

    @Override
    public synchronized HttpDomainManager clone() {
        HttpDomainManager result = new HttpDomainManager(mDomainIps);
        this.copyValueTo(result);
        return result;
    }

    public synchronized void copyValueTo(HttpDomainManager dst) {
        if (dst == null) {
            return;
        }
        // The list is cloned so the copy can reorder it independently; the IP array itself is
        // shared with the copy.
        dst.mList = mList != null ? (ArrayList<String>) mList.clone() : null;
        dst.mCurrentIpPos = mCurrentIpPos;
        dst.mDomainIp = mDomainIp;
    }

    public String getFirstAvailableDomain() {
        if (mList != null && mList.size() > 0) {
            return mList.get(0);
        }
        return null;
    }

    public String getNextDomain() {
        if (mDomainIps == null) {
            return null;
        }
        synchronized (this) {
            if (mList == null) {
                mList = new ArrayList<String>();
                for (int i = 0, len = mDomainIps.length; i < len; i++) {
                    mList.add(mDomainIps[i]);
                }
            }
        }
        synchronized (this) {
            // Returns null once the cursor is past the end: with two IPs and two pointNextDomain
            // calls the position is 2.
            return mList.size() > mCurrentIpPos ? mList.get(mCurrentIpPos) : null;
        }
    }

    public void initCurrentIpPos() {
        mCurrentIpPos = 0;
    }

    public void pointNextDomain(String currentDomain) {
        if (mList != null && mList.size() > mCurrentIpPos) {
            // Advances only when the reported IP is still the current one, so two failures
            // reported for "a" on list {a, b} move the cursor once, not twice.
            if (mList.get(mCurrentIpPos).equals(currentDomain)) {
                synchronized (this) {
                    mCurrentIpPos++;
                }
                HttpLogger.log("Http retry pointNextDomain pos = " + mCurrentIpPos + " domain = " + (mList.size() > mCurrentIpPos ? mList.get(mCurrentIpPos) : "Over array size"));
            }
        }
    }

    public synchronized void setAvailableDomain(String domain) {
        if (mDomainIp != null && mDomainIp.equals(domain) || mList == null) {
            return;
        }
        mCurrentIpPos = 0;
        mDomainIp = domain;
        // Example: list {a, b, c} with "c" becomes {c, a, b}; an IP not yet in the list is simply
        // added at the front, growing it.
        mList.remove(domain);
        mList.add(0, domain);
    }
}
