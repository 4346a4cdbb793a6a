package com.mj.payment.util;

import com.google.gson.Gson;

/**
 * Turns the server's JSON replies into the app's beans (Gson): null for a null or empty text,
 * JsonSyntaxException for malformed JSON.
 */
public class JsonParser {

    public static <T> T fromJson(String json, Class<T> cls) {
        // Creates a new Gson on every call.
        return new Gson().fromJson(json, cls);
    }

    /**
     * An alias of fromJson with the same null and exception behaviour.
     */
    public static <T> T parseObject(String json, Class<T> cls) {
        return fromJson(json, cls);
    }
}
