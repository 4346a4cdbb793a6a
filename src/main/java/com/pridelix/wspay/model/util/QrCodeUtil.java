/*
 * Encodes text as a QR code with ZXing and turns the resulting module matrix into an opaque
 * black-and-white ARGB bitmap.
 */
package com.pridelix.wspay.model.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * 生成二维码图片
 */
public class QrCodeUtil {

    /**
     * @param content 二维码内容
     * @param sideLen 边长
     * @param withMargin 是否保留白边
     */
    public static Bitmap createQrCode(String content, int sideLen, boolean withMargin) throws WriterException {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        // Level H is the highest QR error-correction level, recovering about 30% damaged codewords
        // at the cost of more modules for the same content.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // MARGIN counts quiet-zone modules: 1 keeps a one-module white border, and 0 drops it so
        // the code fills the bitmap.
        hints.put(EncodeHintType.MARGIN, withMargin ? 1 : 0);
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, sideLen, sideLen, hints);
        // The matrix can be larger than sideLen when the code needs more room, so the real width
        // and height are read back.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row; in a 200-wide matrix, (x=5, y=2) lands at index
                // 2*200+5 = 405.
                pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
