package tv.huan.ad.model;

import tv.huan.ad.util.AdTypeCodes;

/**
 * The SDK's settings: the ad server, the app and device facts sent with each request, the
 * placement being shown, and the type codes of the server's ad items.
 */
public class AdConfig {
    private static final String BASE_URL = "http://api.adserver.example:8091/huan/ad";
    public static final String PREFERENCES_NAME = "huan_ad";
    /** The folder under the download directory that holds the ads shown, by type. */
    public static final String AD_FOLDER = "huan_ad";
    /**
     * Static and shared by every request in the process. These stay empty until the SDK user sets
     * them.
     */
    public static String appPackage = "";
    public static String channel1 = "";
    public static String channel2 = "";
    public static String channelType = "";
    public static String version = "";
    public static String BRAND = "";
    public static String MODEL = "";
    public static String CID = "";
    public static String MAC = "";
    public static String LID = "";
    public static String SUB_LID = "";
    /**
     * False unless set.
     */
    public static boolean AD_FLAG;
    /**
     * The three media codes come from AdTypeCodes, while the text, text-and-image and gif codes
     * are fixed here.
     */
    public static String typeImage = AdTypeCodes.typeImageCode;
    public static String typeVideo = AdTypeCodes.typeVideoCode;
    public static String typeAudio = AdTypeCodes.typeSoundCode;
    public static String typeText = "T";
    public static String typeTextAndImg = "TI";
    public static String typeGif = "G";

    public static String getBaseUrl() {
        return BASE_URL;
    }
}
