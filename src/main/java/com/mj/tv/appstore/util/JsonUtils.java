/*
 * Parses a JSON string into an instance of the given class using Gson.
 */
package com.mj.tv.appstore.util;

import com.google.gson.Gson;

public class JsonUtils {

    public static Object fromJson2(String json, Class cls) {
        Gson gs = new Gson();
        return gs.fromJson(json, cls);
    }
}
