package com.obbetia.framework.skysdk.utils;

import java.io.UnsupportedEncodingException;

/**
 * This is a library of methods to process UTF-8 encoded text.
 */
public class Utf8Utils {
  /**
   * Determines whether the ISO-8859-1 bytes of a character sequence form a valid UTF-8 sequence.
   */
public static boolean isValidUtf8(CharSequence ret) {

	byte[] buff;
	try {
		// The cast throws ClassCastException for a CharSequence that is not a String. Characters
		// above U+00FF become '?' (0x3F), which counts as valid single-byte UTF-8.
		buff = ((String)ret).getBytes("ISO-8859-1");
	} catch (UnsupportedEncodingException e1) {
		return false;
	}
    int i = 0;
    while (i <  buff.length) {
      if ((buff[i] & 0x80) == 0x00) { // Single-byte sequence - nothing to do
        i += 1;
      }
      else if ((buff[i] & 0xE0) == 0xC0) { // Two-byte sequence
        if (buff.length - i < 2) {
          return false;
        }
        if ((buff[i + 1]  & 0xC0) != 0x80) {
          return false;
        }
        i += 2;
      }

      else if ((buff[i] & 0xF0) == 0xE0) { // Three-byte sequence
        if (buff.length - i < 3) {
          return false;
        }
        if ((buff[i  + 1] & 0xC0) != 0x80 || (buff[i + 2] & 0xC0) != 0x80) {
          return false;
        }
        i += 3;
      }
      else if ((buff[i] & 0xF8) == 0xF0) { // Four-byte sequence
        if (buff.length - i < 4) {
          return false;
        }
        if ((buff[i + 1]  & 0xC0) != 0x80 ||
            (buff[i + 2] & 0xC0) != 0x80 ||
            (buff[i + 3] & 0xC0) != 0x80) {
          return false;
        }
        i += 4;
      }
      else if ((buff[i]  & 0xFB) == 0xF8) { // Five-byte sequence
        if (buff.length - i < 5) {
          return false;
        }
        if ((buff[i + 1] & 0xC0) != 0x80 ||
            (buff[i + 2] & 0xC0) != 0x80 ||
            (buff[i + 3] & 0xC0) != 0x80 ||
            (buff[i + 4] & 0xC0) != 0x80) {
          return false;
        }
        i += 5;
      }
      else {
        return false;
      }
    }
    return true;
  }
  
	// Re-decodes the ISO-8859-1 bytes of the text with the given charset
	public static String convertEncoding(CharSequence ret, String utf8) {
		try {
			return new String(((String)ret).getBytes("ISO-8859-1"),utf8);
		} catch (UnsupportedEncodingException e) {
			return (String)ret;
		}
	}
}
