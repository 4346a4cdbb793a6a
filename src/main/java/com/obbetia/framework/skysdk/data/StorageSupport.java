package com.obbetia.framework.skysdk.data;

import android.os.Environment;

/**
 * Whether apps may be installed on external media: only where that storage is a real removable one.
 */
public class StorageSupport {

    public static boolean isExternalInstallSupported() {
        // Emulated external storage shares the internal storage, so it counts as unsupported.
        return !Environment.isExternalStorageEmulated();
    }
}
