/*
 * Static helpers for the payment flow. They build URL-encoded query strings and signed URLs, read
 * one field from a JSON reply, read this app's label, package and version, and draw a QR code
 * bitmap with ZXing. The query builders share encodeParams and urlEncode, which encode values as
 * UTF-8 form data. The other helpers are independent and return null when their lookup fails.
 */
package com.lanvezo.ott.pay.apppay.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付工具
 */
public class PayUtils {
    /**
     * <构造请求携带数据>
     * @param bizTradeNo      业务交易号
     * @param consumeFee      出价
     * @param accountId       账户编码
     * @param accountType     账户类型
     * @param itemNameTitle   项目头
     * @param itemName        项目名称
     * @param descriptionTitle 描述头
     * @param description      描述信息
     * @param callBackUrl      支付回调地址
     * @param apiServiceCode   api服务编码
     * @param clientCode       客户端类型
     * @return
     */
    public static String buildPayQuery(String bizTradeNo,
                                       String consumeFee, String itemNameTitle,
                                       String itemName, String descriptionTitle,
                                       String description, String accountId,
                                       String accountType, String callBackUrl,
                                       String apiServiceCode, String clientCode) {
        // A HashMap, so the pairs come out in hash order, not in the order they are put here.
        Map<String, String> query = new HashMap<String, String>();
        query.put("account_id", accountId);
        query.put("account_type", accountType);
        query.put("biz_trade_no", bizTradeNo);
        query.put("consume_fee", consumeFee);
        query.put("item_name_title", itemNameTitle);
        query.put("item_name", itemName);
        query.put("description_title", descriptionTitle);
        query.put("description", description);
        query.put("callback_url", callBackUrl);
        query.put("api_service_code", apiServiceCode);
        query.put("client_code", clientCode);

        // Null or empty values still appear as "key=", so all eleven keys are always present.
        return encodeParams(query);
    }

    /**
     * <连接中拼接字符串>
     * @param url
     * @param paramString
     * @return String
     */
    public static String appendQuery(String url, String paramString) {
        // Adds a "?" without checking, so url must not already carry a query string.
        StringBuilder result = new StringBuilder(url);
        result.append("?");
        result.append(paramString);
        return result.toString();
    }

    /**
     * <构造签名>
     * @param url
     * @param paramString
     * @param sign
     * @param userGroup
     * @param appName
     * @param appPackage
     * @param appVersionName
     * @param appVersionCode
     * @param appChannelCode
     * @param appPlatformCode
     * @return String
     */
    public static String buildSignedUrl(String url, String paramString,
                                          String sign, String userGroup,
                                          String appName, String appPackage,
                                          String appVersionName, String appVersionCode,
                                          String appChannelCode,String appPlatformCode) {
        StringBuilder result = new StringBuilder(url);
        result.append("?");
        result.append(paramString);

        // Only app_name is URL-encoded here; sign and the other values are appended as they are,
        // so they must already be valid in a URL.
        result.append("&sign=" + sign);
        result.append("&user_group=" + userGroup);
        result.append("&app_name=" + urlEncode(appName));
        result.append("&app_package=" + appPackage);
        result.append("&app_version_name=" + appVersionName);
        result.append("&app_version_code=" + appVersionCode);
        result.append("&app_channel_code=" + appChannelCode);
        result.append("&app_platform_code=" + appPlatformCode);
        return result.toString();
    }

    /**
     * Gives url?origin=<origin> with origin not encoded; like appendQuery, it assumes url has no
     * query yet.
     */
    public static String appendOrigin(String url, String origin) {
        StringBuilder result = new StringBuilder(url);
        result.append("?");
        result.append("origin=" + origin);
        return result.toString();
    }

    public static String encodeParams(Map<String, String> params) {
        Set<String> keys = params.keySet();
        Iterator<String> iterator = keys.iterator();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (iterator.hasNext()) {
            // The "&" goes before every pair except the first, so {a=1, b=x y} becomes
            // "a=1&b=x+y"; keys are not encoded.
            if (i > 0 ) {
                sb.append("&");
            }
            String key = iterator.next();
            sb.append(key);
            sb.append("=");
            String value = params.get(key);
            // Empty or null values give "key=" with nothing after the equals sign.
            if (!TextUtils.isEmpty(value)) {
                sb.append(urlEncode(value));
            } else {
                sb.append("");
            }
            i++;
        }
        return sb.toString();
    }

    /**
     * <从网络中获取不同参数>
     * @param response
     * @param key
     * @return
     */
    public static String parseResponseField(String response, String key) {
        String result = null;

        if( TextUtils.isEmpty(response))
            return result;

        try {
            JSONObject obj = new JSONObject(response);
            // retCode must be present as an integer; if it is missing or not numeric, the
            // JSONException is caught and null is returned.
            int code = obj.getInt("retCode");

            // Only a retCode of 200 yields the field. For example, {"retCode":200,"url":"u"} with
            // key "url" gives "u", while any other code, or a missing key, gives null.
            if (code == 200) {
                result = obj.optString(key, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * <获取软件名称>
     * @param context
     * @return
     */
    public static String getAppLabel(Context context) {
        String appLabel = null;
        try {
            PackageManager pm = context.getPackageManager();
            // getApplicationLabel returns a CharSequence; if it is not a String the cast throws,
            // and the catch leaves null.
            appLabel = (String)pm.getApplicationLabel(context.getApplicationInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appLabel;
    }

    /**
     * <获取包名>
     * @param context
     * @return String
     */
    public static String getPackageName(Context context) {
        String packageName = null;
        // A null context gives null instead of throwing.
        if( context != null )
            packageName = context.getPackageName();
        return packageName;
    }

    /**
     * <获取版本名>
     * @param context
     * @return String
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        try {
            // Null if the package manager cannot find this package.
            versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * <获取版本号>
     * @param context
     * @return
     */
    public static String getVersionCode(Context context) {
        String versionCode = null;
        try {
            // versionCode is turned into a decimal string, and the result is null when the package
            // lookup fails.
            versionCode = String.valueOf(context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * <生成二维码>
     * @param content
     * @param sideLen
     * @return
     */
    public static Bitmap createQrCode(String content, int sideLen) {
        System.out.println("content = " + content);
        Bitmap result = null;
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        // Highest error-correction level, UTF-8 content and no quiet-zone margin; the matrix is
        // requested at sideLen by sideLen.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 0);
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, sideLen, sideLen, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // One ARGB pixel per matrix cell in row-major order, at index y * width + x; a 360 by
            // 360 matrix gives 129600 pixels.
            int[] pixes = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Set cells become opaque black and all others opaque white.
                    if (matrix.get(x, y)) {
                        pixes[y * width + x] = 0xff000000;
                    } else {
                        pixes[y * width + x] = 0xffffffff;
                    }
                }
            }
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            result.setPixels(pixes, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            // If encoding fails the method returns null, which callers must check.
            e.printStackTrace();
        }
        return result;
    }

    private static String urlEncode(String value){
        String result = "";

        try {
            // Encodes as application/x-www-form-urlencoded, so a space becomes "+"; the "" default
            // is returned only if UTF-8 is unsupported.
            result = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result ;
    }
}
