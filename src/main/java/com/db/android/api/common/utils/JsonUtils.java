package com.db.android.api.common.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters as posted by ApiService.postData (a form of key/value pairs).
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    public static Map<String, String> toJson(Map<String, String> params) {
        // A new HashMap copy, so later changes to params don't reach it. Key order is not kept.
        return new HashMap<>(params);
    }
}
