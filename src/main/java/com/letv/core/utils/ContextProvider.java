/*
 * Stores the first non-null context's application context for static helpers; later calls are
 * ignored, and the getter returns null before that.
 */
package com.letv.core.utils;

import android.content.Context;

/**
 * 全局ApplicationContext
 */
public class ContextProvider {
    private static Context sContext;

    public static void initIfNotInited(Context context) {
        if (sContext == null && context != null) {
            sContext = context.getApplicationContext();
        }
    }

    public static Context getApplicationContext() {
        return sContext;
    }
}
