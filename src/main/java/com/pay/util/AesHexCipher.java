/*
 * Turns strings into uppercase hex-encoded AES ciphertext and back, with the key taken as the raw
 * bytes of a string; the public string methods convert text to bytes, run the private byte-level
 * cipher methods, then hex-encode or hex-decode the result.
 */
package com.pay.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesHexCipher {
    private static final String HEX_DIGITS="0123456789ABCDEF";

    /**
     * Key and text go through the platform default charset, so encrypt and decrypt must run under
     * the same charset; the key's byte length must be a valid AES size such as 16, or init throws.
     */
    public static String encrypt(String key,String context) throws Exception{
        byte[] keybyte=key.getBytes();
        byte []contextbyte=context.getBytes();
        return toHex(encrypt(keybyte, contextbyte));
    }

    public static String decrypt(String key,String context) throws Exception{
        byte[] keybyte=key.getBytes();
        byte []contextbyte=toByte(context);
        return new String(decrypt(keybyte, contextbyte));
    }

    private static byte[] encrypt(byte[] keyBytes,byte[] srcByte) throws Exception{
        SecretKeySpec skeySpec=new SecretKeySpec(keyBytes, "AES");
        // 获取加密对象  
        // Cipher:AES/ECB/PKCS5Padding  
        Cipher cipher = Cipher.getInstance("AES");  
         // 初始化加密信息  
         cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
         return cipher.doFinal(srcByte);
    }

    private static byte[] decrypt(byte[] keyBytes,byte[] encryptbyte) throws Exception{
        SecretKeySpec skeySpec=new SecretKeySpec(keyBytes, "AES");
        Cipher cipher=Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        return cipher.doFinal(encryptbyte);
    }

    public static String toHex(String txt){
        return toHex(txt.getBytes());
    }

    public static String fromHex(String hex){
        return new String(toByte(hex));
    }

    /**
     * Reads two hex digits per byte and ignores a trailing odd digit; for example "FF" parses to
     * 255 and byteValue turns it into -1, while a non-hex pair throws NumberFormatException.
     */
    public static byte[] toByte(String hexString){
        int len=hexString.length()/2;
        byte []bytes=new byte[len];
        for(int i=0;i<len;i++){
            bytes[i]=Integer.valueOf(hexString.substring(2*i, 2*i+2),16).byteValue();
        }
        return bytes;
    }

    public static String toHex(byte[] bytes){
        if(bytes==null)
            return "";
        StringBuffer result=new StringBuffer(2*bytes.length);
        for(int i=0;i<bytes.length;i++){
            appendHex(result, bytes[i]);
        }
        return result.toString();
    }
    /**
     * The mask keeps four bits after the sign-extending shift, so byte -1 yields "FF".
     */
    private static void appendHex(StringBuffer sb, byte bt) {
        sb.append(HEX_DIGITS.charAt((bt >> 4) & 0xf))
                .append(HEX_DIGITS.charAt(bt & 0xf));
    }
}
