/*
 * Builds encrypted authenticator strings and offers small encoding helpers. Each create method
 * joins an 8-digit-or-shorter random code, the caller's fields and the device's current time with
 * '$', ends with a fixed tag, and encrypts the result with triple DES in ECB mode using the user
 * ID bytes as the key. The ciphertext is returned as lowercase hex via bytesToHex. desEncrypt and
 * desDecrypt share key building and the transformation suffix, sha1Hex yields uppercase hex, and
 * base64Encode drops colons before encoding. Every method is static and no mutable state is
 * shared.
 */
package com.lanvezo.ott.auth.util;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

public class AuthenUtils {
    /**
     * Passed as desType, and desEncrypt/desDecrypt compare against this exact text to pick the
     * 24-byte DESedeKeySpec.
     */
    public static final String ALGORITHM_DESEDE = "DESede";
    /**
     * Appended to desType to form the transformation, e.g. "DESede/ECB/PKCS5Padding".
     */
    private static final String ECB_PADDING_SUFFIX = "/ECB/PKCS5Padding";
    private static final String TAG = "AuthenUtils";
    /**
     * 将二进制转化为16进制字符串
     * @param b 二进制字节数组
     * @param pos 起始位置
     * @param len 转换的字节数
     * @return String
     */
    public static String bytesToHex(byte[] b,int pos,int len){
        int length = b.length;
        if(b == null || length <= 0){
            return "";
        }
       
        String hs="";
        // The loop stops at whichever comes first, array end or pos+len, so an over-long len is
        // clipped: a 3-byte array with pos 1 and len 5 yields hex for two bytes, and %02x prints a
        // negative byte such as -1 as "ff".
        for (int n = pos; n < length && n < pos+len; n++) {
            // 整数转成十六进制表示
            String stmp = String.format("%02x", b[n]);
            hs = hs + stmp;
        }
       
        return hs;
    }
   
		public static String createAuthenticator2(String userID, String userToken,
				 String timestamp, String epgGroupCode, String userBrand) {
			// 密钥和令牌不写入日志
			Log.d(TAG, "enter createAuthenticator(***, ***, " + timestamp + ", " + epgGroupCode + ", " + userBrand + ").");				
			// Math.random() is in [0,1), so this is 0 to 99999999, printed without leading zeros,
			// so its length varies from 1 to 8 digits.
			String validateCode = String.format("%d", (int)(Math.random() * 100000000.0));
			
			// Gives 14 characters from the current time in the default time zone, with a new
			// formatter made on each call.
			SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
			String currentTime = bartDateFormat.format(new Date()).toString();
			
			// Field order is code, token, group code, timestamp, brand, time, tag; null inputs
			// become empty so the seven positions never shift.
			String authenticatorSrc = validateCode + "$" + Utils2.nullToEmpty(userToken) + "$"
					+ Utils2.nullToEmpty(epgGroupCode) + "$" + Utils2.nullToEmpty(timestamp) + "$"
					+ Utils2.nullToEmpty(userBrand) + "$" + currentTime + "$BesTV";
			// The user ID's default-charset bytes are the key; DESedeKeySpec needs at least 24
			// bytes, and a shorter key makes desEncrypt catch the exception and return null.
			byte authenBytes[] = desEncrypt(Utils2.nullToEmpty(userID).getBytes(), authenticatorSrc.getBytes(), ALGORITHM_DESEDE);
			
			String retval = null;
			if (authenBytes != null) {
				// PKCS5 padding rounds up to a multiple of 8 bytes, so a 40-byte source gives 48
				// bytes and 96 hex characters.
				retval = bytesToHex(authenBytes,0,authenBytes.length);
			}
			
			Log.d(TAG, "leave createAuthenticator : return " + retval);
			return retval;
		}

		public static String createOperAuthenticator2(String userID, String userToken,
				String timestamp, String userBrand) {
			// 密钥和令牌不写入日志
			Log.d(TAG, "enter createOperAuthenticator(***, ***"
					 + ", " + timestamp 
					+ ", " + userBrand + ").");
			String validateCode = String.format("%d", (int)(Math.random() * 100000000.0));
			
			SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
			String currentTime = bartDateFormat.format(new Date()).toString();
			
			// Same layout as createAuthenticator2 but without the group code, so six '$'-joined
			// positions.
			String authenticatorSrc = validateCode + "$" + Utils2.nullToEmpty(userToken) + "$"
					+ Utils2.nullToEmpty(timestamp) + "$" + Utils2.nullToEmpty(userBrand) + "$"
					 + currentTime + "$BesTV";
			byte authenBytes[] = desEncrypt(Utils2.nullToEmpty(userID).getBytes(), authenticatorSrc.getBytes(), ALGORITHM_DESEDE);
			
			String retval = null;
			if (authenBytes != null) {
				retval = bytesToHex(authenBytes,0,authenBytes.length);
			}
			
			Log.d(TAG, "leave createOperAuthenticator : return " + retval);
			return retval;		}

		public static String createChangePwdAuthenticator2(String userID, String userToken, String oldPassword,
				String newPassword, String userBrand) {
			// 密钥、令牌和密码不写入日志
			Log.d(TAG, "enter createChangePwdAuthenticator(***, ***, ***, ***"
					+  ", " + userBrand + ").");
			String validateCode = String.format("%d", (int)(Math.random() * 100000000.0));
			SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
			String currentTime = bartDateFormat.format(new Date()).toString();
			
			// Old and new passwords take the third and fourth positions, between the token and the
			// brand.
			String authenticatorSrc = validateCode + "$" + Utils2.nullToEmpty(userToken) + "$"
					+ Utils2.nullToEmpty(oldPassword) + "$" + Utils2.nullToEmpty(newPassword) + "$"
					+ Utils2.nullToEmpty(userBrand) + "$" + currentTime + "$BesTV";
			byte authenBytes[] = desEncrypt(Utils2.nullToEmpty(userID).getBytes(), authenticatorSrc.getBytes(), ALGORITHM_DESEDE);
			
			String retval = null;
			if (authenBytes != null) {
				retval = bytesToHex(authenBytes,0,authenBytes.length);
			}
			
			Log.d(TAG, "leave createChangePwdAuthenticator : return " + retval);
			return retval;
		}

		/**
		 * Only the exact name "DESede" uses DESedeKeySpec; any other name uses DESKeySpec, which
		 * reads the first 8 key bytes, with a factory of that name. Any failure, such as an
		 * unknown algorithm, a short key or a null key, is printed and null is returned.
		 */
		public static byte[] desEncrypt(byte[] desKey, byte[] sourceData, String desType) {
			byte desBytes[] = null;
			try {
				SecretKey securekey;
				if (desType.equals("DESede")) {
				    securekey = SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(desKey));
				} else {
				    securekey = SecretKeyFactory.getInstance(desType).generateSecret(new DESKeySpec(desKey));
				}
				Cipher cipher = Cipher.getInstance(desType + ECB_PADDING_SUFFIX);
			    cipher.init(Cipher.ENCRYPT_MODE, securekey);
			    desBytes = cipher.doFinal(sourceData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		    return desBytes;
		}

		/**
		 * Mirrors desEncrypt with the same key and mode rules; a wrong key or truncated ciphertext
		 * fails the padding check, so the method prints the error and returns null.
		 */
		public static byte[] desDecrypt(byte[] desKey, byte[] destData, String desType) {
			byte desBytes[] = null;
			try {
				SecretKey securekey;
				if (desType.equals("DESede")) {
				    securekey = SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(desKey));
				} else {
				    securekey = SecretKeyFactory.getInstance(desType).generateSecret(new DESKeySpec(desKey));
				}
				Cipher cipher = Cipher.getInstance(desType + ECB_PADDING_SUFFIX);
			    cipher.init(Cipher.DECRYPT_MODE, securekey);
			    desBytes = cipher.doFinal(destData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		    return desBytes;
		}

	    /**
	     * SHA-1 gives 20 bytes, so the result is 40 uppercase hex characters.
	     */
	    public static String sha1Hex(String data) throws NoSuchAlgorithmException,
		    UnsupportedEncodingException {
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		digest.update(data.getBytes(), 0, data.length());
		byte[] b = digest.digest();
		return bytesToHexUpper(b);
	    }

	    /**
	     * Each byte is emitted as two nibbles, high first: 0-9 are offset from '0' and 10-15 from
	     * 'A', so byte 0xA3 gives "A3".
	     */
	    private static String bytesToHexUpper(byte[] b) {
		StringBuffer sb = new StringBuffer();
		// A null array gives an empty string, not null.
		if (b == null) {
		    return sb.toString();
		}
		char ch;
		for (int i = 0; i < b.length; i++) {
		    ch = (char) (b[i] >>> 4 & 0xF);
		    for (int count = 0; count < 2; count++) {
			if (ch >= 0 && ch <= 9) {
			    sb.append((char) (ch + 0x30));
			} else {
			    sb.append((char) (ch - 10 + 0x41));
			}
			ch = (char) (b[i] & 0xF);
		    }
		}
		return sb.toString();
	    }
	    
	    /**
	     * Null or empty input returns null. Otherwise colons are removed, e.g. "a:b" becomes "ab"
	     * and encodes to "YWI=".
	     */
	    public static String base64Encode(String line){
	        String encodedLine = null;
	        try {
	            if(!Utils2.isEmpty(line)){
	                line = line == null?line:line.replaceAll(":", "");
	                encodedLine = Base64.encodeToString(line.getBytes("UTF-8"), Base64.DEFAULT);// 去掉冒号后转换为base64编码
	                if(!Utils2.isEmpty(encodedLine)){
	                    // Base64.DEFAULT wraps lines and ends with a newline; removing every '\n'
	                    // leaves a single-line result.
	                    encodedLine = encodedLine.replace("\n", "");
	                }
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        
	        return encodedLine;
	    }
}
