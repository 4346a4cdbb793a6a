package com.db.android.api.core.init;

import android.content.Context;

/**
 * Keeps the application context for the SDK's helpers.
 */
public final class CoreInitializer {
    /**
     * Stays null until init runs.
     */
    public static Context appContext;

    private CoreInitializer() {
    }

    /**
     * Keeps the application context rather than the caller's context, so a passed Activity is not
     * held after it ends. The context must not be null.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
