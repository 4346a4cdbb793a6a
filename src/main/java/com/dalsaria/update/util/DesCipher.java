/*
 * Converts between Base64 text and DES ciphertext: decrypt Base64-decodes the message and decrypts
 * it with a built-in key and IV, and encrypt does the reverse through encryptWithKey. UpdateParser
 * calls decrypt on each response body.
 */
package com.dalsaria.update.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {
    /// 解密数据
    public static String decrypt(String message) throws Exception {
        new Base642();
        byte[] bytesrc = Base642.decode(message);
        Cipher cipher;
        IvParameterSpec zeroIv = new IvParameterSpec("".getBytes());
        SecretKeySpec key = new SecretKeySpec("".getBytes(), "DES");
        cipher = Cipher.getInstance("");
        cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
        byte[] retByte = cipher.doFinal(bytesrc);
        // The plaintext bytes become a String in the platform default charset, the same default
        // data.getBytes uses in encrypt.
        return new String(retByte);
    }


    // 加密数据
    public static String encrypt(String data) throws Exception {
        return encryptWithKey("", data.getBytes());
    }

    /**
     * @param key  DES 加密密钥
     * @param dsataSource 数据
     */
    public static String encryptWithKey(String key, byte[] dsataSource) throws Exception {
        Cipher cipher;
        try {
            // DESKeySpec reads the first 8 bytes of the key and throws InvalidKeyException if
            // fewer are given.
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(dks);
            cipher = Cipher.getInstance("");
            cipher.init(Cipher.ENCRYPT_MODE, securekey, new IvParameterSpec("".getBytes()));
            return Base642.encode(cipher.doFinal(dsataSource));
        } catch (Exception e) {
            // Every failure is rewrapped in a plain Exception with the original as its cause.
            throw new Exception(e);
        }
    }
}
