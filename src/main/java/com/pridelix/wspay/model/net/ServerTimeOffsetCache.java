/*
 * Lazily created singleton that maps host names to server-minus-local clock offsets in seconds;
 * offsets are written on -101 responses and read when requests are signed.
 */
package com.pridelix.wspay.model.net;

import java.util.Hashtable;
import java.util.Map;

class ServerTimeOffsetCache {
    private static volatile ServerTimeOffsetCache instance;
    /**
     * Hashtable is synchronized and rejects null keys, so callers check the host for null first.
     */
    private Map<String, Long> offsets = new Hashtable<>();

    public static ServerTimeOffsetCache getInstance() {
        if (instance == null) {
            synchronized (ServerTimeOffsetCache.class) {
                if (instance == null) {
                    instance = new ServerTimeOffsetCache();
                }
            }
        }
        return instance;
    }

    public void setOffset(String hostName, long offset){
        offsets.put(hostName, offset);
    }

    public Long getOffset(String hostName){
        return offsets.get(hostName);
    }
}
