/*
 * Draws a logo, scaled to a logoSize square, over the centre of a square QR code.
 */
package app.sdk.core.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.lanvezo.ott.pay.apppay.util.PayUtils;

/**
 * 生成中间带 logo 的二维码。
 */
public class QrCodeUtil {

    public static Bitmap createQrCode(String content, Bitmap logo, int width, int height, int logoSize) {
        // The side is the smaller dimension, so 400 by 300 gives a 300-pixel code.
        Bitmap qrCode = PayUtils.createQrCode(content, Math.min(width, height));
        if (qrCode == null || logo == null) {
            return qrCode;
        }
        // Copied to a mutable bitmap, because Canvas cannot draw onto an immutable one.
        Bitmap result = qrCode.copy(Bitmap.Config.ARGB_8888, true);
        // For centring, a 300-pixel code and a 60-pixel logo give left = top = 120.
        int left = (result.getWidth() - logoSize) / 2;
        int top = (result.getHeight() - logoSize) / 2;
        new Canvas(result).drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
        return result;
    }
}
