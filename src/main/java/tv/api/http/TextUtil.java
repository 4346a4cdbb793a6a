/*
 * Provides stateless string helpers: blank checks, pixel width of text, reading a stream into a
 * UTF-8 string, cache names, page and query manipulation on URLs, the current date, and half-width
 * to full-width conversion.
 */
package tv.api.http;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TextUtil {

    /**
     * Also treats whitespace-only text and the exact literal "null" as empty: "  " and "null"
     * return true, but "NULL" does not.
     */
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text) ||
                (text != null && text.trim().equals("")) || (text != null && "null".equals(text));
    }

    /**
     * textSize is in pixels. The width comes from the tight bounds of the drawn glyphs, so leading
     * and trailing spaces may not count.
     */
    public static int measureTextWidth(String text, float textSize) {
        Paint p = new Paint();
        p.setTextSize(textSize);
        Rect rect = new Rect();
        p.getTextBounds(text, 0, text.length(), rect);
        int w = rect.width();
        return w;
    }

    public static int measureTextWidthDp(String text, float dpSize, DisplayMetrics dm) {
        Paint p = new Paint();
        // dp is scaled by density and the + 0.5f stays a float, so 16dp at density 1.5 sets
        // 24.5px.
        p.setTextSize(dpSize * dm.density + 0.5f);
        Rect rect = new Rect();
        p.getTextBounds(text, 0, text.length(), rect);
        int w = rect.width();
        return w;
    }


    /**
     * 根据inputstream读出字节，再字节转换string
     */
    public static String readStreamToString(InputStream stream) throws Exception {
        String result = null;
        // A null stream returns null, which is what HttpUtil passes for a non-200 response.
        if (stream == null) {
            return result;
        }
        try {
            // Reads 4096-byte chunks until -1 and decodes the whole buffer at once as UTF-8, so
            // characters split across chunks still decode correctly. The stream is closed in every
            // case, and failures are rethrown.
            byte[] bufferBS = new byte[4096];
            int res = 0;
            ByteArrayOutputStream bytearrayOutputStream = new ByteArrayOutputStream();
            while ((res = stream.read(bufferBS)) != -1) {
                bytearrayOutputStream.write(bufferBS, 0, res);
            }
            result = new String(bytearrayOutputStream.toByteArray(), "utf-8");
            bytearrayOutputStream.close();
        } catch (Exception ex) {
            throw ex;
        } finally {
            if (stream != null)
                stream.close();
        }
        return result;
    }

    /**
     * Recursively inserts "/" after every three characters, so "abcdefg" becomes "abc/def/g".
     * Strings of three or fewer characters are returned unchanged.
     */
    public static String splitPathSegments(String segments) {
        if (segments.length() > 3) {
            return segments.substring(0, 3) + "/" + splitPathSegments(segments.substring(3));
        } else {
            return segments;
        }
    }

    /**
     * A URL with "?" maps to its hashCode in decimal, which may be negative, and never reaches the
     * later checks. A "special" or "staff" URL maps to that word plus its last segment with its
     * "/", so ".../staff/42" gives "staff/42". Everything else shares "sevenupdates".
     */
    public static String makeCacheName(String url) {

        if (url == null) {
            return null;
        }

        if (url.contains("?")) {
            return String.valueOf(url.hashCode());
        }
        if (url.contains("special")) {
            return "special" + url.substring(url.lastIndexOf("/"));
        }
        if (url.contains("staff")) {
            return "staff" + url.substring(url.lastIndexOf("/"));
        }

        return "sevenupdates";
    }

    /**
     * Adds one to the number after "pg=", so "list?pg=2&n=10" becomes "list?pg=3&n=10". Only the
     * first two split pieces are rejoined, so text after a second "pg=" is lost. A non-numeric
     * page throws NumberFormatException.
     */
    public static String incrementPageParam(String urlTpl) {

        if (urlTpl == null) {
            return null;
        }
        String snext = "";
        if (!urlTpl.contains("pg=")) {
            return urlTpl;
        }
        String[] arr = urlTpl.split("pg=");
        int idx = arr[1].indexOf("&");
        // pg 为最后一个参数时取到末尾
        if (idx < 0) {
            idx = arr[1].length();
        }
        int next = Integer.parseInt(arr[1].substring(0, idx)) + 1;
        snext = "" + next;
        return arr[0] + "pg=" + snext + arr[1].substring(idx);
    }

    public static String getCurrentDate() {
        // Formats with the device's default time zone and locale.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String date = df.format(new Date(System.currentTimeMillis()));
        return date;
    }

    /**
     * Returns the text after the first "?", or the URL itself when there is no "?". "a?b=1" gives
     * "b=1" and "a?b?c" gives "b". "a?" gives "a?" because split drops the trailing empty piece.
     */
    public static String getQueryString(String url) {
        if (TextUtils.isEmpty(url))
            return null;
        if (!url.contains("?"))
            return url;
        String[] arr = url.split("\\?");
        if (arr.length == 1)
            return url;
        return arr[1];
    }

    /**
     * Shifts every character below 127 by 65248 into the full-width block, so 'A' (65) becomes
     * 65313. The space (32) becomes the ideographic space 12288, and other characters are kept.
     * Null or empty input gives null.
     */
    public static String toFullWidth(String str) {

        if (TextUtils.isEmpty(str))
            return null;

        char[] c = str.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 32) //半角空格
            {
                c[i] = (char) 12288;
                continue;
            }
            if (c[i] < 127)    //其他符号都转换为全角
                c[i] = (char) (c[i] + 65248);
        }
        return new String(c);
    }
}
