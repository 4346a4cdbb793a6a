/*
 * Hashes a string with MD5 and renders the digest as a base-36 number, giving a short alphanumeric
 * name.
 */
package tv.api.http;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    private static final int RADIX = 36;

    private static final String ALGORITHM = "MD5";

    public static String md5ToBase36(String origin) {
        byte[] target = md5Digest(origin.getBytes());
        // The 16 digest bytes are read as a signed big-endian number and printed as its absolute
        // value in base 36, so no '-' appears. Leading zero digits are dropped, so the length
        // varies. The input uses the default charset.
        String result = new BigInteger(target).abs().toString(RADIX);
        return result;
    }

    private static byte[] md5Digest(byte[] src) {
        byte[] result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(ALGORITHM);
            digest.update(src);
            result = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

}
