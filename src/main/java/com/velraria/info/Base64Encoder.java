/*
 * Encodes the bytes of a string, taken in the platform default charset, as standard Base64 text
 * with '=' padding; null gives an empty string. Each full group of three bytes becomes four
 * characters, and a last one or two bytes become two or three characters plus padding.
 */
package com.velraria.info;

class Base64Encoder {
	/**
	 * Index i holds the character for the 6-bit value i, so each index computed below lies in
	 * 0..63.
	 */
	private static final byte[] ALPHABET = {
	    'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
	    'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
	    'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p',
	    'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
	    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'};

	private static final byte PADDING = '=';
	
	public static String base64Encode(String s) {		
		if (s == null) {
			return "";
		}
		
		byte[] original = s.getBytes();
        int originalSize = original.length;
        // 如果不满三个byte的倍数,用PAD补上多余两个字符,每三个byte变成一组,转为4组base64编码
        // each 6 bits represented by an ASCII char
        int oLength = ((originalSize + 2) / 3) * 4;     //oLength为最后编码后的组数的四倍
        // Rounds up to whole groups: 4 input bytes give ((4+2)/3)*4 = 8 characters, the last two
        // being padding.
        byte[] output = new byte[oLength];
        int oIndex = 0;
        int iIndex = 0;

        // for each group of three bytes, convert it into four bytes
        while (originalSize > 2) {
            // Masking with 0xff stops a negative byte from sign-extending into a negative index
            // after the shift.
            output[oIndex++] = ALPHABET[(original[iIndex] & 0xff) >> 2]; //取第一个byte头6位
            output[oIndex++] = ALPHABET[((original[iIndex] & 0x03) << 4) + ((original[iIndex + 1] & 0xff) >> 4)];    //第一个byte余2位+第二个byte前四位
            output[oIndex++] = ALPHABET[((original[iIndex + 1] & 0x0f) << 2) + ((original[iIndex + 2] & 0xff) >> 6)];    //第二个byte后四位 + 第三个byte前2位
            output[oIndex++] = ALPHABET[original[iIndex + 2] & 0x3f];   //第三个byte后6位
            iIndex += 3;
            originalSize -= 3;
        }

        // encode the rest (and add padding if needed)
        if (originalSize != 0) {
            // Worked case "Ma" (0x4D 0x61): 0x4D>>2 = 19 gives 'T', 16+6 = 22 gives 'W', 1<<2 = 4
            // gives 'E', then one '=' for "TWE=".
            output[oIndex++] = ALPHABET[(original[iIndex] & 0xff) >> 2];
            if (originalSize > 1) {
                output[oIndex++] = ALPHABET[((original[iIndex] & 0x03) << 4) + ((original[iIndex + 1] & 0xff) >> 4)];
                output[oIndex++] = ALPHABET[(original[iIndex + 1] & 0x0f) << 2];
                output[oIndex] = PADDING;
            }
            else {
                output[oIndex++] = ALPHABET[(original[iIndex] & 0x03) << 4];
                output[oIndex++] = PADDING;
                output[oIndex] = PADDING;
            }
        }
        
        return new String(output);
	}
}
