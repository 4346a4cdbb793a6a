/*
 * Encodes and decodes Base64 with the standard alphabet and '=' padding. encode packs each three
 * bytes into a 24-bit value and emits four characters, adding a space after every 15 groups;
 * decode skips characters at or below space before each four-character group, so those spaces and
 * line breaks are accepted. DesCipher uses it around its cipher calls.
 */
package com.dalsaria.update.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base642 {

    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

// ########################
// #                      #
// #    E N C O D I N G   #
// #                      #
// ##############################################################################

    /**
     * Base64 编码
     */
    public static String encode(byte[] src) {
        int off = 0;
        int len = src.length;
        // The capacity is only a starting estimate; StringBuffer grows as needed.
        StringBuffer dest = new StringBuffer(len * 3 / 2);
        // The loop runs while three bytes remain: for len 7 it encodes groups at 0 and 3 and exits
        // with d = 6, leaving one byte.
        int len2 = len - 3;
        int s = 0;
        int d = 0;
        int c = 0;
        while (d <= len2) {
            c = (src[d] & 0xFF) << 16 | (src[d + 1] & 0xFF) << 8
                    | (src[d + 2] & 0xFF);
            dest.append(ALPHABET[(c >> 18) & 0x3f]).append(ALPHABET[(c >> 12) & 0x3f])
                    .append(ALPHABET[(c >> 6) & 0x3f]).append(ALPHABET[c & 0x3f]);
            d += 3;
            // Add a separating space after every 15 groups
            if (s++ >= 14) {
                // Reached after the 15th group, so the output can end in a space when the full
                // groups number a multiple of 15 and no bytes are left over.
                s = 0;
                dest.append(" ");
            }
        }
        // off is always 0, so this tests for two leftover bytes: len 5 leaves d = 3 and emits
        // three characters plus '='. An empty array matches neither branch and yields an empty
        // string.
        if (d == off + len - 2) {
            // 2 extra bytes
            c = ((src[d] & 0xFF) << 16) | ((src[++d] & 0xFF) << 8);
            dest.append(ALPHABET[(c >> 18) & 0x3F]).append(ALPHABET[(c >> 12) & 0x3F])
                    .append(ALPHABET[(c >> 6) & 0x3F]).append('=');
        } else if (d == off + len - 1) {
            // 1 extra byte
            c = (src[d] & 0xFF) << 16;
            dest.append(ALPHABET[(c >> 18) & 0x3F]).append(ALPHABET[(c >> 12) & 0x3F])
                    .append('=').append('=');
        }
        return dest.toString();
    }

// ########################
// #                      #
// #    D E C O D I N G   #
// #                      #
// ##############################################################################

    private static int toValue(char c) {
        int value;
        if (c >= 'A' && c <= 'Z') {
            value = c - 'A';
        } else if (c >= 'a' && c <= 'z') {
            value = c - 'a' + 26;
        } else if (c >= '0' && c <= '9') {
            value = c - '0' + 26 + 26;
        } else {
            switch (c) {
                case '+':
                    value = 62;
                    break;
                case '/':
                    value = 63;
                    break;
                case '=':
                    // Padding counts as zero so a padded group still forms a 24-bit value;
                    // decodeInto stops writing at it.
                    value = 0;
                    break;
                default:
                    // Any other character throws, including whitespace inside a group and the
                    // URL-safe '-' or '_'.
                    throw new RuntimeException("unexpected code: " + c);
            }
        }

        return value;
    }

    /**
     * Decodes the given Base64 encoded String to a new byte array. The byte
     * array holding the decoded data is returned.
     */

    public static byte[] decode(String s) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            decodeInto(s, bos);
        } catch (IOException e) {
            // ByteArrayOutputStream writes do not throw IOException, so this branch only satisfies
            // the declared signature.
            throw new RuntimeException();
        }
        byte[] decodedBytes = bos.toByteArray();
        try {
            bos.close();
        } catch (IOException ex) {
            System.err.println("Error while decoding BASE64: " + ex.toString());
        }
        return decodedBytes;
    }

    private static void decodeInto(String base64, OutputStream out) throws IOException {

        int len = base64.length();
        int i = 0;

        while (true) {

            while (i < len && base64.charAt(i) <= ' ') {
                i++;
            }

            if (i == len) {
                break;
            }

            // Four characters must follow; a truncated group throws
            // StringIndexOutOfBoundsException. Example: TWE= gives 19, 22, 4 and 0, so the writes
            // below emit 0x4D and 0x61 and stop at the padding.
            int tri = (toValue(base64.charAt(i)) << 18) + (toValue(base64.charAt(i + 1)) << 12)
                    + (toValue(base64.charAt(i + 2)) << 6) + (toValue(base64.charAt(i + 3)));

            out.write((tri >> 16) & 255);

            // Padding in the third position means one byte; break ends the whole decode, so
            // anything after a padded group is ignored.
            if (base64.charAt(i + 2) == '=') {
                break;
            }

            out.write((tri >> 8) & 255);

            if (base64.charAt(i + 3) == '=') {
                break;
            }

            out.write(tri & 255);

            i += 4;

        }

    }

}
