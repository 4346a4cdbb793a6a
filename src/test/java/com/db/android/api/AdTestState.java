package com.db.android.api;

import java.lang.reflect.Field;

/** Test helper: the SDK keeps its state in statics; each test starts as a fresh process would. */
public final class AdTestState {
    private AdTestState() {
    }

    public static void reset() throws Exception {
        AdSystem.isInit = false;
        // Clearing isInit alone is not enough: each singleton would still hold the previous test's
        // Context and state.
        clear(AdCacheManager.class, "instance");
        clear(ApiService.class, "instance");
        clear(ImageLoader.class, "instance");
        clear(com.db.android.api.cache.CacheManager.class, "instance");
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target works only for static fields. A misspelt field name fails with
        // NoSuchFieldException.
        field.set(null, null);
    }
}
