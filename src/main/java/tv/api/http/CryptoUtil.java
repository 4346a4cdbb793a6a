/*
 * Holds two reversible text transforms. The first is AES/ECB/PKCS5Padding with the ciphertext
 * carried as uppercase hex: encode chains encryptAes into bytesToHex, and decode reverses this
 * with hexToBytes and then decryptAes. The second is a Base64, XOR, Base64 scheme over a repeating
 * key string. encryptAes and decryptAes print crypto exceptions and return null instead of
 * throwing.
 */
package tv.api.http;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	/**
	 * The key string's default-charset bytes are used directly as the AES key. Their length must
	 * be 16, 24 or 32 bytes, otherwise init throws InvalidKeyException and null is returned. The
	 * data is encoded as UTF-8 before encryption.
	 */
	public static byte[] encryptAes(String data, String key) {
		try {
			byte[] t = toKeyBytes(key);
			SecretKeySpec sks = new SecretKeySpec(t, "AES");
			Cipher cp = Cipher.getInstance(TRANSFORMATION);
			byte[] input = data.getBytes("utf-8");
			cp.init(Cipher.ENCRYPT_MODE, sks);
			return cp.doFinal(input);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}

		return null;
	}

	private static byte[] decryptAes(byte[] data, String key) {

		try {
			byte[] t = toKeyBytes(key);
			SecretKeySpec sks = new SecretKeySpec(t, "AES");
			Cipher cp = Cipher.getInstance(TRANSFORMATION);
			cp.init(Cipher.DECRYPT_MODE, sks);
			return cp.doFinal(data);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static byte[] toKeyBytes(String key) {
		byte[] keyb = null;
		// A null key gives a fresh 24-byte array, which is a valid AES key length, instead of
		// failing.
		keyb = key != null ? key.getBytes() : new byte[24];
		return keyb;
	}

	/**
	 * Each byte is masked to 0..255 and padded to two uppercase digits: -1 becomes "FF" and 10
	 * becomes "0A". The output is always twice as long as the input.
	 */
	private static String bytesToHex(byte[] bytes) {
		StringBuffer md5str = new StringBuffer();

		for (int i = 0; i < bytes.length; i++) {
			String tmp = Integer.toHexString(0xFF & bytes[i]);
			if (tmp.length() == 1) {
				tmp = "0" + tmp;
			}
			md5str.append(tmp.toUpperCase());
		}
		return md5str.toString();
	}

	/**
	 * Reads two characters per byte, high nibble first, so "0A1F" gives {10, 31}. An odd trailing
	 * character is ignored and an empty string gives null. A non-hex digit throws
	 * NumberFormatException, which decode catches.
	 */
	public static byte[] hexToBytes(String hexString) {
		if (hexString.length() < 1)
			return null;
		byte[] result = new byte[hexString.length() / 2];
		for (int i = 0; i < hexString.length() / 2; i++) {
			int high = Integer.parseInt(hexString.substring(i * 2, i * 2 + 1),
					16);
			int low = Integer.parseInt(
					hexString.substring(i * 2 + 1, i * 2 + 2), 16);
			result[i] = (byte) (high * 16 + low);
		}
		return result;
	}

	public static String encode(String content, String key) {
		return bytesToHex(encryptAes(content, key));
	}

	public static String decode(String str, String key) {
		try {
			byte[] plain = decryptAes(hexToBytes(str), key);
			// A failed decryption yields null, not an empty string.
			return plain != null ? new String(plain) : null;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Base64-encodes the content with flag 0, which is Base64.DEFAULT and adds line breaks. Each
	 * character is then XORed with key character i % key.length(), and the result is
	 * Base64-encoded again. With key "ab", positions 0, 2 and 4 use 'a', and positions 1, 3 and 5
	 * use 'b'. An empty key throws ArithmeticException as soon as there is content.
	 */
	public static String xorBase64Encode(StringBuffer buffer, String key) {

		StringBuffer sortStringBuffer = new StringBuffer(new String(
				Base64.encode(buffer.toString().getBytes(), 0)));

		int len = key.length();
		for (int i = 0; i < sortStringBuffer.length(); i++) {
			int j = i % (len);
			char ch = sortStringBuffer.charAt(i);
			ch = (char) (ch ^ key.charAt(j));
			sortStringBuffer.setCharAt(i, ch);
		}
		return new String(Base64.encode(sortStringBuffer.toString().getBytes(),
				0));
	}

	/**
	 * Undoes xorBase64Encode: Base64-decode, XOR with the same key (XOR is its own inverse), then
	 * Base64-decode again. Any failure, including malformed Base64 or an empty key, is printed and
	 * null is returned.
	 */
	public static String xorBase64Decode(StringBuffer buffer, String key) {

		try {
			StringBuffer sortStringBuffer = new StringBuffer(new String(
					Base64.decode(buffer.toString(), 0)));

			int len = key.length();
			for (int i = 0; i < sortStringBuffer.length(); i++) {
				int j = i % (len);
				char ch = sortStringBuffer.charAt(i);
				ch = (char) (ch ^ key.charAt(j));
				sortStringBuffer.setCharAt(i, ch);
			}
			return new String(Base64.decode(sortStringBuffer.toString(), 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
