package com.mj.tv.appstore.tvkit.net;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Hashes for cache file names.
 */
public class HttpHelper {

	/**
	 * Returns 40 lowercase hex characters. Equal texts always give equal names.
	 */
	public static String sha1Hex(String text) {
		return DigestUtils.sha1Hex(text);
	}
}
