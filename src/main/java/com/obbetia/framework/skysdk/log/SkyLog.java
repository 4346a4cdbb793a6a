/*
 * Logs under the fixed tag SkySDK, except the two-argument e, which takes the caller's tag.
 */
package com.obbetia.framework.skysdk.log;

import android.util.Log;

/**
 * The SDK's log under its own tag.
 */
public class SkyLog {
	private static final String TAG = "SkySDK";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
