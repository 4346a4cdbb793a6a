/*
 * Thin static pass-throughs to android.util.Log at debug, verbose, info and error levels, each
 * with the caller's tag.
 */
package com.obbetia.framework.skysdk.log;

import android.util.Log;

/**
 * The SDK's tagged log.
 */
public class DebugLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
