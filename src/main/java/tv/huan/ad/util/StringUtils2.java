/*
 * Regex-based string cleaning and checks: reducing text to letters and digits, or to letters,
 * digits, underscore and hyphen, removing common CJK ideographs, treating null, blank or "null" as
 * empty, and checking 12-hex-digit MAC strings. The cleaning helpers log exceptions and return ""
 * instead of throwing.
 */
package tv.huan.ad.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class StringUtils2 {
    private static String TAG="o";

    /**
     * 输入中英字符 转字母
     *
     * @param str
     *            待转换字符串
     */
    @SuppressLint("DefaultLocale")
    public static String toAlphanumeric(String str)throws PatternSyntaxException {
        // Because isEmpty treats the literal "null" as empty, toAlphanumeric("null") gives "". For
        // "Ab 1-测", keepAlphanumeric leaves "Ab1".
        if (!isEmpty(str)) {
            String content=keepAlphanumeric(str);
            String regEx = "\\s*";
            return Pattern.compile(regEx).matcher(content).replaceAll("");
        }else {
            return "";
        }
    }

    /**
     * 输入中英字符 转英文
     *
     * @param str
     *            待转换字符串
     */
    @SuppressLint("DefaultLocale")
    public static String sanitizeText(String str)throws PatternSyntaxException {
        String content = "";
        if (!isEmpty(str)) {
            try {
                // For "ad_01 / 广告-x", keepAllowedChars already drops the spaces, slash and
                // Chinese, giving "ad_01-x", which the later steps leave unchanged.
                content = keepAllowedChars(str);
                content = content.replace("//", "");
                content = removeChinese(content); //剔除中文
                String regEx = "\\s*";
                content = Pattern.compile(regEx).matcher(content).replaceAll("");
            } catch (Exception e) {
                e.printStackTrace();
                AdLog.d(TAG, "" + e.toString());
                // Any failure in the pipeline yields "" rather than partly cleaned text.
                content = "";
            }
            return content;
        }else {
            return "";
        }
    }

    /**
     * 只保留字母、数字、下划线(_)和半角连字号(-)。不支持特殊字符、汉字、中文或英文全角字符。
     *
     */
    public static String keepAllowedChars(String str){
        String content = "";
        try {
            // The hyphen sits last in the class, so it is a literal character, not a range.
            String regEx = "[^1234567890qwertyuioplkjhgfdsazxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM_-]";
            content = Pattern.compile(regEx).matcher(str).replaceAll("").trim();
        } catch (Exception e) {
            e.printStackTrace();
            AdLog.d(TAG, "" + e.toString());
        }
        return content;
    }

    /**
     * 只保留字母数字
     *
     */
    public static String keepAlphanumeric(String str){
        String content = "";
        try {
            String regEx = "[^a-zA-Z0-9]";
            content = Pattern.compile(regEx).matcher(str).replaceAll("");
        } catch (Exception e) {
            e.printStackTrace();
            AdLog.d(TAG, "" + e.toString());
        }
        return content;
    }

    /**
     * 剔除中文
     */
    public static String removeChinese(String str){
        String content = "";
        try {
            // Covers U+4E00 to U+9FA5, the basic CJK ideographs; full-width punctuation and
            // characters outside that range remain.
            String regEx = "[\u4e00-\u9fa5]";
            content = Pattern.compile(regEx).matcher(str).replaceAll("");
        } catch (Exception e) {
            e.printStackTrace();
            AdLog.d(TAG, "" + e.toString());
        }
        return content;
    }

    /*****************************************************
     * 功能：判断字符串是否为null
     *
     * 参数：String str :判断的字符串
     *
     * 返回：str :返回的为""
     ***************************************************/

    public static String nullToEmpty(String str) {
        // " null " becomes ""; any other string is returned trimmed.
        if (str == null || "null".equals(str.trim())) {
            return "";
        }
        return str.trim();
    }

    /*****************************************************
     * 功能：判断一个字符串是否为空
     *
     * 参数：String str :判断的字符串
     *
     * 返回：str : 为empty时，返回true 否则返回 false
     ***************************************************/
    public static boolean isEmpty(String str) {
        // "null" must match exactly, untrimmed: " null " is not empty here, though nullToEmpty
        // would turn it into "".
        return str == null || str.trim().length() == 0
                || str.equals("null");
    }


    public static boolean isMacAddress(String macAddress) {

        // "A1B2C3D4E5F6" passes; "A1:B2:C3:D4:E5:F6" is 17 characters long and fails, so
        // separators are not accepted.
        if (TextUtils.isEmpty(macAddress) || macAddress.length() != 12) {
            return false;
        }
        try {
            return Pattern.compile("[a-fA-F0-9]+").matcher(macAddress).matches();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


}
