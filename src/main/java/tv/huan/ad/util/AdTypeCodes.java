/*
 * Single-letter codes for image, video and sound ads, plus per-type directory names. The array is
 * built from the codes when the class loads, and getTypeCodes returns that same shared array.
 */
package tv.huan.ad.util;

public class AdTypeCodes {
    public static String typeImageCode = "I";
    public static String typeVideoCode = "V";
    public static String typeSoundCode = "A";

    //广告类型编码
    public static String[] typeCodes = new String[]{typeImageCode, typeVideoCode, typeSoundCode};

    public static String dirVideo = "ad_video";
    public static String dirImage = "ad_image";
    public static String dirSound = "ad_sound";
    public static String dirOther = "ad_other";

    public static String[] getTypeCodes() {
        return typeCodes;
    }
}
