/*
 * Encrypts and decrypts byte arrays with the TEA block cipher over 8-byte blocks, using a 128-bit
 * key that deriveKey builds from part of the caller's key. encrypt pads the input up to whole
 * blocks with zero bytes, enciphers each block, and prepends eight 0x7D marker bytes. decrypt
 * requires that marker, deciphers every block and trims the zero fill from the last one.
 * encryptToHex and decryptFromHex wrap the pair with UTF-8 text and HexCodec, and both sides must
 * use the same key and round count.
 */
package tv.huan.ad.h.crypto;

import java.io.UnsupportedEncodingException;

/**
 * Implements the "TEA" algorithm.
 */
public class TeaCipher{
    // 密匙的偏移量
    private static int keyOffset = 6;
    /**
     * Each round first adds delta to sum, then mixes z into y and the new y into z. Int arithmetic
     * wraps modulo 2^32, and >>> shifts in zeros so negative words are shifted as unsigned.
     */
    private static int[] encipherBlock(int[] data, int[] key, int numRounds){
        int y = data[0], z = data[1];
        // 从key[0]~key[3]分别取不同的值做加密密匙
        int a = key[0], b = key[1], c = key[2], d = key[3];
        int n = numRounds, sum = 0;
        int delta = 0x9e3779b9;
        int[] result = new int[2];
        while(n-- > 0){
            // |x|<<nn 指x的值向左移nn位 |y|>>>nn是指y的值向右移nn位(前面补0，对于负数并不补1)
            // |x|^|y| 是指按位异或
            sum += delta;
            y +=((z << 4) + a) ^ (z + sum) ^ ((z >>> 5) + b);
            z +=((y << 4) + c) ^ (y + sum) ^ ((y >>> 5) + d);
        }
        result[0] = y;
        result[1] = z;
        return result;
    }
    private static int[] decipherBlock(int[] data, int[] key, int numRounds){
        int y = data[0], z = data[1];
        // 从key[0]~key[3]分别取不同的值做解密密匙
        int a = key[0], b = key[1], c = key[2], d = key[3];
        // The starting sum is numRounds times delta modulo 2^32: 32 × 0x9e3779b9 leaves
        // 0xc6ef3720, and 16 × 0x9e3779b9 leaves 0xE3779B90. These are the two round counts whose
        // end value is matched here.
        int n = numRounds, sum;
        // sum 从加密结束时的值开始：32轮为0xc6ef3720，否则按16轮取0xE3779B90
        if(numRounds == 32){
            sum = 0xc6ef3720;
        }else{
            sum = 0xE3779B90;
        }
        int delta = 0x9e3779b9;
        int[] result = new int[2];
        /* now cycle... */
        while(n-- > 0){
            // Rounds are undone in reverse order. z was updated last, so it is restored first from
            // the current y, then y from the restored z, and only then does sum step back by
            // delta.
            z -=((y << 4) + c) ^ (y + sum) ^ ((y >>> 5) + d);
            y -=((z << 4) + a) ^ (z + sum) ^ ((z >>> 5) + b);
            sum -=delta;
        }
        result[0] = y;
        result[1] = z;
        return result;
    }
    private static byte[] padBlock(byte[] data){
        byte[] tmp = null;
        tmp = new byte[data.length + 8];
        // The eight 0x7D bytes are a marker placed in front of the ciphertext, and isPadded looks
        // for exactly this sequence.
        byte[] pdBlock = new byte[]{0x7D, 0x7D, 0x7D, 0x7D, 0x7D, 0x7D, 0x7D, 0x7D};
        System.arraycopy(pdBlock, 0, tmp, 0, pdBlock.length);
        System.arraycopy(data, 0, tmp, pdBlock.length, data.length);
        return tmp;
    }
    private static byte[] unpadBlock(byte[] data){
        byte[] tmp = null;
        // Drops the first eight bytes; decrypt calls this only after isPadded has confirmed they
        // are the marker.
        tmp = new byte[data.length - 8];
        System.arraycopy(data, 8, tmp, 0, data.length - 8);
        return tmp;
    }
    private static int isPadded(byte[] data){
        if(data == null) return 0;
        byte[] pdBlock = new byte[]{0x7D, 0x7D, 0x7D, 0x7D, 0x7D, 0x7D, 0x7D, 0x7D};
        // Returns 1 only when each of the first eight bytes equals 0x7D; any mismatch gives 0.
        for(int i = 0; i < 8; i++){
            if(data[i] != pdBlock[i]){
                return 0;
            }
        }
        return (1);
    }
    // ------------ public methods ----------------
    public static byte[] encrypt(byte[] clear, byte[] key, int numRounds){
        int byteLen, intLen, num;
        // 计算需要加密的数据的字节数
        byteLen = clear.length;
        // 8个字节长度对齐
        num = byteLen % 8;
        // Rounds the length up to a multiple of 8. For 13 bytes, num is 5, so byteLen becomes 13 +
        // 8 - 5 = 16; 16 bytes stay 16.
        if(num != 0){
            byteLen += 8;
            byteLen -= num;
        }
        intLen = byteLen;
        byte cipherb[] = null;
        // 用来存放密钥的数组
        int v[] = new int[2], k[];
        // 加密后的数组
        byte decipherText[] = new byte[intLen];
        k = deriveKey(key);
        int i;
        // The loop stops one block short, so the final block, which may be partial, is handled
        // below. For 16 output bytes, i ends at 8.
        for(i = 0; i < intLen - 8; i += 8){
            v[0] = readInt(clear, i);
            v[1] = readInt(clear, i + 4);
            // 每次加密两个int，整个数组分块进行加密
            v = encipherBlock(v, k, numRounds);
            writeInt(v[0], decipherText, i);
            writeInt(v[1], decipherText, i + 4);
        }
        if(num != 0){
            // 最后一块不足8个字节，用0补齐后再加密
            byte[] lastBlock = new byte[8];
            // Only the num real bytes are copied, and the rest of lastBlock stays zero. decrypt
            // later scans for that zero fill to find where the data ends.
            System.arraycopy(clear, i, lastBlock, 0, num);
            v[0] = readInt(lastBlock, 0);
            v[1] = readInt(lastBlock, 4);
            v = encipherBlock(v, k, numRounds);
            writeInt(v[0], decipherText, i);
            writeInt(v[1], decipherText, i + 4);
        }else{
            v[0] = readInt(clear, i);
            v[1] = readInt(clear, i + 4);
            v = encipherBlock(v, k, numRounds);
            writeInt(v[0], decipherText, i);
            writeInt(v[1], decipherText, i + 4);
        }
        // The result is the marker plus the ciphertext: 13 input bytes give 16 + 8 = 24 bytes,
        // which toHex turns into 48 characters.
        cipherb = padBlock(decipherText);
        return (cipherb);
    }
    /**
     * 将字符串开始已0x7D开始的去掉
     *
     * @param cipherText
     * @param key
     * @return
     */
    public static byte[] decrypt(byte[] cipherText, byte[] key, int numRounds){
        // 带有0X7D开头
        if(isPadded(cipherText) == 1){
            // After the marker is stripped, the rest must be whole 8-byte blocks, or the exception
            // below is thrown.
            byte[] tmpbyte = unpadBlock(cipherText);
            byte[] unCipherText;
            int intLen;
            intLen = tmpbyte.length;
            if ((intLen % 8) != 0) {
                throw new IllegalArgumentException("Content cannot be decypted!");
            }
            int v[] = new int[2], k[];
            unCipherText = new byte[intLen];
            k = deriveKey(key);
            // Each 8-byte block is deciphered independently at the same offset it had when
            // encrypted.
            for(int i = 0; i < (intLen); i += 8){
                v[0] = readInt(tmpbyte, i);
                v[1] = readInt(tmpbyte, i + 4);
                v = decipherBlock(v, k, numRounds);
                writeInt(v[0], unCipherText, i);
                writeInt(v[1], unCipherText, i + 4);
            }
            // numzero starts at intLen - 7, the second byte of the last block, and stops at the
            // first zero byte. For 13 original bytes, intLen is 16 and the scan stops at index 13,
            // giving 13 bytes. The first byte of the last block is always kept, and with no zero
            // the full length stays. A zero byte inside the data's own last block also ends the
            // result there.
            if (intLen > 0) {
                // 在最后一块中查找补齐的0，计算实际数据长度 numzero
                int numzero = intLen - 8 + 1;
                while((numzero < tmpbyte.length) && (unCipherText[numzero] != 0)) numzero++;
                // 原始数据长度为 numzero
                byte tmp[] = new byte[numzero];
                System.arraycopy(unCipherText, 0, tmp, 0, numzero);
                unCipherText = tmp;
            }
            return (unCipherText);
        }
        // Input that does not start with the marker, or is null, gives null.
        return (null);
    }
    // Converts bytes to int using big endian
    private static int readInt(byte[] buffer, int offset){
        // Big-endian order: buffer[offset] becomes the most significant byte. & 0xff stops a
        // negative byte from sign-extending over the higher bits.
        return (buffer[offset + 3] & 0xff) |
                ((buffer[offset + 2] & 0xff) << 8) |
                ((buffer[offset + 1] & 0xff) << 16) |
                ((buffer[offset] & 0xff) << 24);
    }
    // Converts int to bytes (big endian)
    private static void writeInt(int value, byte[] buffer, int offset){
        // Reverses readInt, and each byte cast keeps only the low eight bits of the shifted value.
        buffer[offset + 0] = (byte)(value >> 24);
        buffer[offset + 1] = (byte)(value >> 16);
        buffer[offset + 2] = (byte)(value >> 8);
        buffer[offset + 3] = (byte)(value >> 0);
    }
    private static int[] deriveKey(byte[] key){
        int k[];
        // keyOffset 6 makes copying start at key index 5, so the first five key bytes are unused.
        // With a key shorter than 13 bytes, only key.length - 5 bytes are copied and the rest of
        // the first half stays zero; a 6-byte key contributes only its last byte. Longer keys use
        // exactly bytes 5 to 12. The second half is always 127 - 6 - i, running from 113 down to
        // 106.
        byte[] kb = new byte[16];
        /*
        * now treat key as 16 bytes
        */
        if((key.length - keyOffset + 1) < 8){
            // 如果key的长度除去 key offset（密匙的偏移量）小于八就把能用的复制，再用非字符的数补充
            System.arraycopy(key, (keyOffset - 1), kb, 0, (key.length - keyOffset + 1));
            for(int i = 8; i < 16; i++){
                kb[i] = (byte)(127 - keyOffset - i);
            }
            // The 16 bytes become four big-endian words, used as a, b, c, d in the block
            // functions.
            k = new int[]{readInt(kb, 0), readInt(kb, 4), readInt(kb, 8), readInt(kb, 12)};
        }else{
            System.arraycopy(key, (keyOffset - 1), kb, 0, 8);
            for(int i = 8; i < 16; i++){
                //填充后面的8个字节的数据
                kb[i] = (byte)(127 - keyOffset - i);
            }
            k = new int[]{readInt(kb, 0), readInt(kb, 4), readInt(kb, 8), readInt(kb, 12)};
        }
        return (k);
    }

    public static String encryptToHex(String src, String key, int numRounds) throws UnsupportedEncodingException{
        // Null or empty text, or a key shorter than six characters, returns null without
        // encrypting.
        if(src == null || key == null || src.length() == 0 || key.length() < 6){
            return null;
        }
        return HexCodec.toHex(encrypt(src.getBytes("utf-8"), key.getBytes("utf-8"), numRounds));
    }

    public static String decryptFromHex(String content, String key, int numRounds) throws UnsupportedEncodingException{
        if(content == null || key == null || content.length() == 0 || key.length() < 6){
            return null;
        }
        byte[] keyBytes = key.getBytes("utf-8");
        // Expects the uppercase hex that encryptToHex produces.
        byte[] encryptBytes = HexCodec.fromHex(content);
        // decrypt gives null when the content lacks the 0x7D marker.
        byte[] decryptBytes = decrypt(encryptBytes, keyBytes, numRounds);
        return new String(decryptBytes, "utf-8");
    }

    public static void main(String[] args) throws UnsupportedEncodingException{
        // src is null, so encryptToHex returns null at its guard, and decryptFromHex then also
        // returns null at its own guard.
        int numRounds = 16;
        String key = "123131";
        String src = null;
        String encryptString = encryptToHex(src, key, numRounds);
        String decryptString = decryptFromHex(encryptString, key, numRounds);
    }
}
