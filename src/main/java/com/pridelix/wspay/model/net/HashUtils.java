/*
 * Helpers used when requests are signed: host extraction from a URL, an estimate of the server
 * clock in seconds built from the per-host offset cache, and a lowercase hex MD5 digest.
 */
package com.pridelix.wspay.model.net;

import android.os.SystemClock;

import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class HashUtils {
    /**
     * Returns null for a malformed URL, and also when the URI has no host part, such as a relative
     * path.
     */
    public static String extractHost(String serverUrl){
        try {
            URI uri = new URI(serverUrl);
            String host = uri.getHost();
            return host;
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Result is whole seconds of SystemClock.elapsedRealtime plus the cached offset for the host;
     * for example, 4010 s since boot with an offset of 96000 gives 100010. Without a host or an
     * offset, the bare elapsed seconds are returned.
     */
    public static long getServerTime(String url) {
        String host = extractHost(url);
        if (host != null) {
            Long offset = ServerTimeOffsetCache.getInstance().getOffset(host);
            if (offset == null) {
                return SystemClock.elapsedRealtime() / 1000;
            }
            return SystemClock.elapsedRealtime() / 1000 + offset;
        }
        return SystemClock.elapsedRealtime() / 1000;
    }

    public static String md5(String info) throws NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // getBytes uses the platform default charset.
        md5.update(info.getBytes());
        byte[] encryption = md5.digest();
        StringBuffer strBuf = new StringBuffer("");
        for (int i = 0; i < encryption.length; i++) {
            // Java bytes are signed, so -1 becomes 255 and prints "ff"; values below 16 get a
            // leading zero, so 10 prints "0a", keeping the result at 32 hex characters.
            int temp = encryption[i];
            if (temp < 0)
                temp += 256;
            if (temp < 16)
                strBuf.append("0");
            strBuf.append(Integer.toHexString(temp));
        }
        return strBuf.toString();
    }
}
