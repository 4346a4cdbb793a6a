/*
 * Reports through Environment whether the primary external storage is mounted, along with its free
 * bytes and its path.
 */
package com.obbetia.framework.skysdk.utils;

import android.os.Environment;

/**
 * The device's external storage.
 */
public class ExternalStorage {

	public static boolean isExternalAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static long getExternalFreeSpace() {
		// Reads the free space without checking the mount state itself.
		return Environment.getExternalStorageDirectory().getFreeSpace();
	}

	public static String getExternalPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
