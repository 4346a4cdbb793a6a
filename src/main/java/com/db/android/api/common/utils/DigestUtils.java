package com.db.android.api.common.utils;

import java.security.MessageDigest;

/**
 * MD5 in lower-case hex: device macros, cache ids, app id and media file names.
 */
public final class DigestUtils {
    private DigestUtils() {
    }

    public static String digest(String text) {
        try {
            // String.valueOf turns null into "null", so a null input hashes that text instead of
            // throwing.
            byte[] hash = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Two lower-case hex digits per byte, so the 16 bytes give 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // An empty string on failure.
            return "";
        }
    }
}
