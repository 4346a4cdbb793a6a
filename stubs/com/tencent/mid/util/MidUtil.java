/*
 * Stand-in for the Tencent MID SDK's helpers (not served by any registry), the members MidInfo calls.
 */
package com.tencent.mid.util;

import org.json.JSONException;
import org.json.JSONObject;

public class MidUtil {
    private static final Logger LOGGER = new Logger("MID");

    public static Logger getLogger() {
        return LOGGER;
    }

    /** A mid is valid when it is set and not the default "0". */
    public static boolean isValidMid(String mid) {
        return isNotEmpty(mid) && !"0".equals(mid.trim());
    }

    /** Puts the value only when it is not empty. */
    public static void putSafely(JSONObject json, String key, String value) throws JSONException {
        if (isNotEmpty(value)) {
            json.put(key, value);
        }
    }

    public static boolean isNotEmpty(String s) {
        return s != null && s.trim().length() > 0;
    }
}
