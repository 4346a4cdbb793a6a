/*
 * Resolves one host name on whatever thread runs it, keeping the address behind synchronized
 * accessors so a reader thread sees the worker's write; the address stays null when resolution
 * fails.
 */
package com.db.android.api.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

final class HostResolver implements Runnable {
    private String hostName;
    private InetAddress resolvedAddress;

    public HostResolver(String hostName) {
        super();
        this.hostName = hostName;

    }

    private synchronized void setResolvedAddress(InetAddress resolvedAddress) {
        this.resolvedAddress = resolvedAddress;
    }

    public final synchronized InetAddress getResolvedAddress() {
        return resolvedAddress;
    }

    @Override
    public final void run() {
        try {
            setResolvedAddress(InetAddress.getByName(hostName));
        } catch (UnknownHostException e) {
        }
    }
}
