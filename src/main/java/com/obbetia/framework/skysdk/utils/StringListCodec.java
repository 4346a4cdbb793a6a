/*
 * Turns a string list into one text token and back. encodeList passes the list's bracketed
 * toString text through GzipUtil.compress and Base642.encodeToString, and decodeList reverses
 * those steps, then strips the brackets and splits on ", ".
 */
package com.obbetia.framework.skysdk.utils;

import java.util.ArrayList;
import java.util.List;

public class StringListCodec {
	public static boolean isEmpty(String tmpstr) {
		if (tmpstr == null)
			return true;
		else
			return tmpstr.equals("") ? true : false;
	}

	public static String encodeList(List<String> tmpdata) {
		String ss = tmpdata.toString();
		// Both this and the decoding new String use the platform default charset.
		byte[] data = ss.getBytes();
		byte[] cbyte = GzipUtil.compress(data);
		String outstr = Base642.encodeToString(cbyte);
		return outstr;
	}

	public static String[] decodeList(String tmpstr) {
		byte[] data = Base642.decode(tmpstr);
		byte[] dbyte = GzipUtil.decompress(data);
		String outstr = new String(dbyte);
		if (outstr.startsWith("[") && outstr.endsWith("]")) {
			String content = outstr.substring(1, outstr.length() - 1);
			// "[]" leaves empty content, which split would turn into one empty string, so it
			// becomes a zero-length array.
			String list[] = content.isEmpty() ? new String[0] : content.split(", ");
		
			return list;
		}
		// Returned when the decoded text is not wrapped in brackets.
		return null;
	}

	public static void main(String args[]) {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < 12550; ++i) {
			list.add("string" + i);
		}

		String out = encodeList(list);
		System.out.println(out.length());
		String[] ll = decodeList(out);
		for (String tmp : ll) {
			System.out.println(tmp);
		}
	}
}
