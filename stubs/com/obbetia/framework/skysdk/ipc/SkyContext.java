/*
 * Stand-in for the TV vendor's system-wide context holder (skysdk ipc): the vendor's
 * application base sets it at start; here the app (or a test) sets it.
 */
package com.obbetia.framework.skysdk.ipc;

import android.content.Context;

public class SkyContext {
    public static Context context;

    public static Context getContext() {
        return context;
    }
}
