/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex: toMd5 gives all
 * 32 characters, to16bitMd5 the middle 16.
 */
package com.letv.coresdk.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    public static String to16bitMd5(String md5) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            // A null input throws NullPointerException here; it is not caught.
            md.update(md5.getBytes("utf-8"));// 要计算md5的字符串
            result = toHexString(md.digest());
            // Keeps hex characters 8 to 23, the middle 16 of the 32.
            result = result.substring(8, 24);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            // In this case the initial empty result is returned.
            e.printStackTrace();
        }
        return result;
    }

    private static String toHexString(byte[] keyData) {
        int expectedStringLen = 2 * keyData.length;
        StringBuilder sb = new StringBuilder(expectedStringLen);
        for (int i = 0; i < keyData.length; i++) {
            // Java bytes are signed, so adding 256 maps -1 to 255 ("ff"). Values under 16 get a
            // leading zero, so 10 becomes "0a" and each byte always yields two characters.
            int v = keyData[i];
            if (v < 0) {
                v += 256;
            }
            if (v < 16) {
                sb.append("0");
            }
            sb.append(Integer.toString(v, 16));
        }
        return sb.toString();
    }

    public static String toMd5(String md5) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(md5.getBytes("utf-8"));// 要计算md5的字符串
            result = toHexString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

}
