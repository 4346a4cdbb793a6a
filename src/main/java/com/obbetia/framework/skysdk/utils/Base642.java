/*
 * Converts bytes to and from standard Base64 text with '=' padding and no line breaks. encode maps
 * full three-byte groups through ENCODE_TABLE, then pads the final partial group. decode first
 * drops every byte that is neither in the alphabet nor '='. It then maps characters back through
 * DECODE_TABLE, looping over all groups but the last and writing the last according to its
 * padding. The String overloads wrap these and return null on any exception.
 */
package com.obbetia.framework.skysdk.utils;

public class Base642 {

    private static final byte[] ENCODE_TABLE = { 'A', 'B', 'C', 'D', 'E', 'F',
        'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
        'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
        'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
        'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        '+', '/' };
    /**
     * Reverse lookup indexed by ASCII code. Entries stay -1 for characters outside the alphabet,
     * and isBase64Byte relies on that to filter input.
     */
    private static final byte[] DECODE_TABLE = new byte[128];

    static {
        int i;
        for (i = 0; i < 128; i++) {
            DECODE_TABLE[i] = -1;
        }
        for (i = 'A'; i <= 'Z'; i++) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (i = 'a'; i <= 'z'; i++) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (i = '0'; i <= '9'; i++) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
    }

    public static byte[] encode(byte[] data) {
        byte[] base64;
        // Output has four characters per started three-byte group: 5 bytes give mod 2 and
        // 4*(1+1)=8 characters, and an empty array gives an empty result.
        int mod = data.length % 3;

        if (mod == 0) {
            base64 = new byte[(data.length * 4) / 3];
        } else {
            base64 = new byte[4 * ((data.length / 3) + 1)];
        }

        int d1;
        int d2;
        int d3;
        int i = 0;
        int index = 0;
        for (int endIndex = data.length - mod; i < endIndex; i += 3) {
            d1 = data[i] & 0xff;
            d2 = data[i + 1] & 0xff;
            d3 = data[i + 2] & 0xff;

            // A group's 24 bits split into four 6-bit indexes: "Man" (77, 97, 110) gives 19, 22,
            // 5, 46, which encode as "TWFu".
            base64[index] = ENCODE_TABLE[(d1 >>> 2) & 0x3f];
            base64[index + 1] = ENCODE_TABLE[((d1 << 4) | (d2 >>> 4)) & 0x3f];
            base64[index + 2] = ENCODE_TABLE[((d2 << 2) | (d3 >>> 6)) & 0x3f];
            base64[index + 3] = ENCODE_TABLE[d3 & 0x3f];
            index += 4;
        }

        // One leftover byte becomes two characters plus "==", and two leftover bytes become three
        // characters plus "=". The missing low bits are filled with zeros by the masks.
        switch (mod) {
        case 1:
            d1 = data[data.length - 1] & 0xff;

            base64[base64.length - 4] = ENCODE_TABLE[(d1 >>> 2) & 0x3f];
            base64[base64.length - 3] = ENCODE_TABLE[(d1 << 4) & 0x3f];
            base64[base64.length - 2] = '=';
            base64[base64.length - 1] = '=';
            break;
        case 2:
            d1 = data[data.length - 2] & 0xff;
            d2 = data[data.length - 1] & 0xff;

            base64[base64.length - 4] = ENCODE_TABLE[(d1 >>> 2) & 0x3f];
            base64[base64.length - 3] = ENCODE_TABLE[((d1 << 4) | (d2 >>> 4)) & 0x3f];
            base64[base64.length - 2] = ENCODE_TABLE[(d2 << 2) & 0x3f];
            base64[base64.length - 1] = '=';
            break;
        default:
        }
        return base64;
    }

    public static byte[] decode(byte[] base64) {
        byte[] data;
        byte[] copy = stripInvalidChars(base64);

        // Padding sets the output size: 8 valid characters ending in "=" give (2-1)*3+2=5 bytes,
        // and ending in "==" give 4. The input is expected to hold at least one complete
        // four-character group after stripping.
        if (copy[copy.length - 2] == '=') {
            data = new byte[((copy.length / 4) - 1) * 3 + 1];
        } else if (copy[copy.length - 1] == '=') {
            data = new byte[((copy.length / 4) - 1) * 3 + 2];
        } else {
            data = new byte[copy.length / 4 * 3];
        }

        byte d1, d2, d3, d4;
        int i = 0;
        int index = 0;
        // The strict bound stops before the last group, so the padding branches below write it
        // into the array's final positions.
        while (i < copy.length - 4) {
            d1 = DECODE_TABLE[copy[i]];
            d2 = DECODE_TABLE[copy[i + 1]];
            d3 = DECODE_TABLE[copy[i + 2]];
            d4 = DECODE_TABLE[copy[i + 3]];

            data[index] = (byte) ((d1 << 2) | (d2 >> 4));
            data[index + 1] = (byte) ((d2 << 4) | (d3 >> 2));
            data[index + 2] = (byte) ((d3 << 6) | d4);
            i += 4;
            index += 3;
        }

        // With "==" only the first two characters of the last group carry data, yielding one byte
        // from 6 + 2 bits.
        if (copy[copy.length - 2] == '=') {
            d1 = DECODE_TABLE[copy[copy.length - 4]];
            d2 = DECODE_TABLE[copy[copy.length - 3]];

            data[data.length - 1] = (byte) ((d1 << 2) | (d2 >> 4));
        } else if (copy[copy.length - 1] == '=') {
            d1 = DECODE_TABLE[copy[copy.length - 4]];
            d2 = DECODE_TABLE[copy[copy.length - 3]];
            d3 = DECODE_TABLE[copy[copy.length - 2]];

            data[data.length - 2] = (byte) ((d1 << 2) | (d2 >> 4));
            data[data.length - 1] = (byte) ((d3 >> 2) | (d2 << 4));
        } else {
            d1 = DECODE_TABLE[copy[copy.length - 4]];
            d2 = DECODE_TABLE[copy[copy.length - 3]];
            d3 = DECODE_TABLE[copy[copy.length - 2]];
            d4 = DECODE_TABLE[copy[copy.length - 1]];

            data[data.length - 3] = (byte) ((d1 << 2) | (d2 >> 4));
            data[data.length - 2] = (byte) ((d2 << 4) | (d3 >> 2));
            data[data.length - 1] = (byte) (d4 | (d3 << 6));
        }
        return data;
    }

    public static String encodeToString(byte[] data) {
        try {
            return new String(encode(data));
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] decode(String base64) {
        byte[] bytes;
        try {
            bytes = base64.getBytes();
        } catch (Exception e) {
            // A null string fails in getBytes and comes back as null instead of an exception. The
            // platform default charset is used for the conversion.
            return null;
        }
        return decode(bytes);
    }

    private static byte[] stripInvalidChars(byte[] bytes) {
        byte[] copy = new byte[bytes.length];
        int copyIndex = 0;
        for (int i = 0; i < bytes.length; i++) {
            if (isBase64Byte(bytes[i])) {
                copy[copyIndex++] = bytes[i];
            }
        }
        byte[] validBytes = new byte[copyIndex];
        System.arraycopy(copy, 0, validBytes, 0, copyIndex);
        return validBytes;
    }

    /**
     * '=' is checked first because it has no DECODE_TABLE entry. Negative bytes, which are
     * non-ASCII values, are rejected before they can index the table.
     */
    private static boolean isBase64Byte(byte a) {
        if (a == '=') {
            return true;
        } else if (a < 0 || a >= 128) {
            return false;
        } else {
            return (DECODE_TABLE[a] != -1);
        }
    }
}
