/*
 * Holds shared string keys, a file name suffix, the SDK version number and a set of error codes,
 * all as compile-time constants.
 */
package com.tencent.mid.api;

public class MidConstants {
	public static final String MID_KEY = "mid";
	public static final String MID_NEW_KEY = "mid_new";
	public static final String FILE_SUFFIX = ".TENCENT.MID.V3";
	public static final String PKG_LIST_KEY = "com.tencent.mid.pkgs.list";
	public static final float SDK_VERSION = 3.71f;
	/**
	 * The error codes are distinct negative values, all below -9999.
	 */
	public static final int ERROR_UNKNOWN = -10000;
	public static final int ERROR_TIMEOUT = -10001;
	public static final int ERROR_NETWORK = -10010;
	public static final int ERROR_AUTH = -10020;
	public static final int ERROR_PARSE = -10030;
	public static final int ERROR_SERVER = -10040;
	public static final int ERROR_SIGN = -10050;
}
