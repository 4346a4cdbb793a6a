/*
 * Converts between byte arrays and hexadecimal text. toHex writes two uppercase characters per
 * byte, high nibble first. fromHex reads the characters back in pairs, so a string made by toHex
 * decodes to the same bytes.
 */
package tv.huan.ad.h.crypto;

public class HexCodec {
    // 字节数组转16进制字符串
    public static String toHex(byte[] data) {
        char c1, c2;
        int len = data.length, index = 0;
        // The output is exactly twice the input length: the shift by one doubles len, and index
        // advances two characters for each byte.
        char[] hex = new char[len << 1];
        for (int i = 0; i < len; ++i) {
            // Each nibble (0–15) is added to '0'. Values 10–15 land past '9', and c1 - '9' then
            // gives 1–6, which the switch maps to A–F. For 0xAB, the high nibble 10 gives ':', one
            // past '9', so it becomes 'A'; the low nibble 11 gives ';' and becomes 'B'.
            c1 = (char)(((data[i] & 0x0f0) >> 4) + '0');
            c2 = (char)((data[i] & 0x0f) + '0');
            if((c1 > '9') || (c1 < '0')){
                switch(c1 - '9'){
                    case 1:
                        c1 = 'A';
                        break;
                    case 2:
                        c1 = 'B';
                        break;
                    case 3:
                        c1 = 'C';
                        break;
                    case 4:
                        c1 = 'D';
                        break;
                    case 5:
                        c1 = 'E';
                        break;
                    case 6:
                        c1 = 'F';
                        break;
                }
            }
            if((c2 > '9') || (c2 < '0')){
                switch(c2 - '9'){
                    case 1:
                        c2 = 'A';
                        break;
                    case 2:
                        c2 = 'B';
                        break;
                    case 3:
                        c2 = 'C';
                        break;
                    case 4:
                        c2 = 'D';
                        break;
                    case 5:
                        c2 = 'E';
                        break;
                    case 6:
                        c2 = 'F';
                        break;
                }
            }
            // The high-nibble character is stored first, so each byte reads most significant digit
            // first.
            hex[index++] = c1;
            hex[index++] = c2;
        }
        return new String(hex);
    }
    //16进制字符串转字节数组
    public static byte[] fromHex(String s){
        int len = 0, i = 0;
        char c1 = ' ', c2 = ' ';
        // The result holds s.length()/2 bytes, so with an odd length the last character is never
        // read.
        byte[] result = new byte[(s.length() / 2)];
        while (len < (s.length() / 2)) {
            if (('0' <= s.charAt(i)) && (s.charAt(i) <= '9'));
            c1 = s.charAt(i);
            // The switch maps only digits and uppercase A to F, which is the case toHex produces.
            switch(c1){
                case '0': case '1': case '2': case '3':case '4': case '5': case '6': case '7':case '8': case '9':
                    c1 -= '0';
                    break;
                case 'A':
                    c1 = 10;
                    break;
                case 'B':
                    c1 = 11;
                    break;
                case 'C':
                    c1 = 12;
                    break;
                case 'D':
                    c1 = 13;
                    break;
                case 'E':
                    c1 = 14;
                    break;
                case 'F':
                    c1 = 15;
                    break;
            }
            i++;
            if (('0' <= s.charAt(i)) && (s.charAt(i) <= '9'));
            c2 = s.charAt(i);
            switch(c2){
                case '0': case '1': case '2': case '3':case '4': case '5': case '6': case '7':case '8': case '9':
                    c2 -= '0';
                    break;
                case 'A':
                    c2 = 10;
                    break;
                case 'B':
                    c2 = 11;
                    break;
                case 'C':
                    c2 = 12;
                    break;
                case 'D':
                    c2 = 13;
                    break;
                case 'E':
                    c2 = 14;
                    break;
                case 'F':
                    c2 = 15;
                    break;
            }
            i++;
            // The two nibble values are joined high then low, and & 0xf keeps each to four bits.
            // For "7D", c1 is 7 and c2 is 13, so (7 << 4) | 13 gives 0x7D.
            result[len++] = (byte)(((c1 & 0xf) << 4) | ((c2  & 0xf )));
        }
        return result;
    }
}
