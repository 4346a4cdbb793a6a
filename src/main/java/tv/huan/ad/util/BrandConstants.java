/*
 * Brand identifiers held as upper-case string constants.
 */
package tv.huan.ad.util;

public class BrandConstants {
    public static final String BRAND_CHANGHONG = "CHANGHONG";
    public static final String BRAND_TCL = "TCL";
    public static final String BRAND_OTT = "OTT";
}
