/*
 * Stand-in for a part of the velraria ad-monitoring SDK that the tree lacks (no registry serves it; an ad service is not rebuilt): hex digests and the clock.
 */
package com.velraria.info;

import java.security.MessageDigest;

class StringHasher {

    static String hash(String s) {
        return s == null ? null : MD5(s);
    }

    static String MD5(String s) {
        return digest("MD5", s);
    }

    static String SHA1(String s) {
        return digest("SHA-1", s);
    }

    static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    private static String digest(String algorithm, String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(s.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
