/*
 * Hashes a string with a named MessageDigest algorithm and returns the digest as lowercase hex.
 */
package com.obbetia.framework.skysdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digester {

	/**
	 * 
	 * @param s
	 *            待处理的字符串
	 * @param algorithm
	 *            具体的算法
	 * @return String 处理过的字符串
	 */
	public String hash(String s, String algorithm) {
		Digester digester = new Digester();
		// getBytes uses the platform default charset, so non-ASCII input can hash differently
		// across systems.
		byte[] input = s.getBytes();
		try {
			MessageDigest algo;

			// A null or empty algorithm name falls back to MD5.
			algo = MessageDigest.getInstance((algorithm == null || algorithm
					.equals("") ? "MD5" : algorithm));

			algo.update(input);
			return digester.toHex(algo.digest());
		} catch (NoSuchAlgorithmException e) {

			System.out.println("Invalid algorithm.\n" + e.getMessage());
		}
		// Reached only when the algorithm name is unknown, so the caller gets null.
		return null;
	}

	/**
	 * 
	 * @return String 将字节转换为相应的字符串
	 */
	private String toHex(byte[] bs) {
		String hashstring = "";
		for (int i = 0; i < bs.length; i++) {
			String s = Integer.toHexString(0xFF & bs[i]);
			// Pads single-digit values so each byte yields two characters; byte 0x0A gives "a",
			// which becomes "0a".
			if (s.length() == 1) {
				hashstring += "0";
			}
			hashstring += s;
		}
		return hashstring;
	}

}
