/*
 * Turns a Base64 string into plain text by AES/CBC decryption with PKCS5 padding, using a 16-byte
 * key and a fixed IV, both built from string literals; JsonResponseHandler calls it for response
 * content flagged as encrypted.
 */
package com.pridelix.wspay.model.net;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class AesDecryptor {

    public static String decrypt(String encryptString) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {
        byte[] keyBytes = new byte[16];
        byte[] bKey = "AES_KEY_PLACEHOLDER".getBytes("UTF-8");
        // The key is always 16 bytes (AES-128): a literal shorter than that is zero-filled, so a
        // 10-byte literal gives bytes 0 to 9 then six zeros, and a longer one is cut after byte
        // 15.
        for (int i = 0; i < keyBytes.length; i++) {
            if (i < bKey.length) {
                keyBytes[i] = bKey[i];
            } else {
                keyBytes[i] = 0;
            }
        }
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec("12345678abcdefgh".getBytes("UTF-8"));
        cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);

        byte[] bEncrypted = Base64.decode(encryptString, Base64.NO_WRAP);

        // doFinal also strips the PKCS5 padding; a wrong key or IV, or corrupted input, surfaces
        // here as BadPaddingException or IllegalBlockSizeException, which the caller reports as a
        // parse error.
        byte[] decrypt = cipher.doFinal(bEncrypted);
        return new String(decrypt, Charset.forName("UTF-8"));
    }
}
