/*
 * Builds payment service requests and passes the finished URLs to UrlCodec, with most methods
 * using the isTest flag to choose between a test host over plain HTTP and a production host over
 * HTTPS. Order URLs reuse buildUrl with path segments taken from the params. Short-key creation
 * serializes the params to JSON with Gson and sends it as the orderInfo query value. The order
 * check puts the short key in both the path and the query. The sync call alone signs its JSON body
 * with SHA256withRSA and posts it, with the hex signature in the query.
 */
package com.xiaomi.pay.request;

import com.google.gson.Gson;
import com.xiaomi.pay.exception.PayException;
import com.xiaomi.pay.model.OrderCreateParams;
import com.xiaomi.pay.model.OrderParams;
import com.xiaomi.pay.model.ShortKeyParams;
import com.xiaomi.pay.model.SyncParams;
import com.xiaomi.pay.model.VlOrderParams;
import com.xiaomi.util.UrlCodec;

import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

public class OrderApi extends ApiRequestBase {

    public static String buildOrderUrl(OrderParams params, boolean isTest) throws PayException {
        String orderUrl = null;
        // isTest also selects the codec call, because buildUrl sends isDebug true to httpGet and
        // false to httpsGet.
        if (isTest) {
            orderUrl = "http://pre.bss.tv.xiaomi.srv/security/bss/thirdparty/orderV2/";
            return buildUrl(params, orderUrl, true);
        } else {
            orderUrl = "https://bss.pandora.xiaomi.com/security/bss/thirdparty/orderV2/";
            return buildUrl(params, orderUrl, false);
        }

    }

    public static String buildVlOrderUrl(VlOrderParams params, boolean isTest)
            throws PayException {
        String orderUrl = null;
        if (isTest) {
            orderUrl = "http://pre.bss.tv.xiaomi.srv/security/bss/vl/thirdparty/order/";
            return buildUrl(params, orderUrl, true);
        } else {
            orderUrl = "https://bss.pandora.xiaomi.com/security/bss/vl/thirdparty/order/";
            return buildUrl(params, orderUrl, false);
        }
    }

    /**
     * 同步支付信息
     * 
     * @param signingKey 签名密钥
     */
    public static String buildSignedSyncUrl(SyncParams params, String signingKey)
            throws PayException {
        // Only required fields are checked here and fillDefaults is not applied; null fields are
        // left out of the JSON by Gson's default settings.
        checkRequiredFields(params);

        Gson gson = new Gson();
        String requestData = gson.toJson(params);
        // The signature covers exactly this JSON string, and the same string is posted as the
        // body, so the params must not change between the two.
        String sign = signWithRsa(requestData, signingKey);

        StringBuilder sb = new StringBuilder();
        sb.append("http://bossadmin.pandora.xiaomi.com/bssadmin/thirdPartyExternal/synPaymentFlowInfo?")
                .append("signature" + "=").append(sign);

        try {
            return UrlCodec.httpPost(sb.toString(), requestData);
        } catch (Exception e) {
            throw new PayException(e);
        }
    }
    
    public static String buildShortKeyCreateUrl(ShortKeyParams params, int isRenew, int isLogin,
            boolean isTest) throws PayException, UnsupportedEncodingException{
        // Unlike the other builders, blank country, language, channel, MAC address, app key and
        // app id are filled in before the required check, so those fields can pass it.
        fillDefaults(params);
        checkRequiredFields(params);

        Gson gson = new Gson();
        String requestData = gson.toJson(params);
        
        // The JSON goes through appendQueryParams, which URL-encodes it as a String value; isRenew
        // and isLogin are Integers and are appended as digits.
        Map<String, Object> queryParams = new HashMap<String, Object>();
        queryParams.put("orderInfo", requestData);
        queryParams.put("isRenew", isRenew);
        queryParams.put("isLogin", isLogin);

        StringBuilder sb = new StringBuilder();

        if (isTest) {
            sb.append("http://h5-test.sys.tv.mi.com/store/thirdparty/pricetag/shortkey/create");
        } else {
            sb.append("https://h5.tv.mi.com/store/thirdparty/pricetag/shortkey/create");
        }

        String encodedUrl = appendQueryParams(sb, queryParams);

        if (isTest) {
            return UrlCodec.httpGet(encodedUrl);
        } else {
            return UrlCodec.httpsGet(encodedUrl);
        }
    }

    /**
     * Sends the same request as buildShortKeyCreateUrl but skips fillDefaults, so the caller must
     * set any missing values.
     */
    public static String buildOrderShortKeyCreateUrl(OrderCreateParams params, int isRenew, int isLogin,
            boolean isTest) throws PayException{
        checkRequiredFields(params);
        Gson gson = new Gson();
        String requestData = gson.toJson(params);
        Map<String, Object> queryParams = new HashMap<String, Object>();
        queryParams.put("orderInfo", requestData);
        queryParams.put("isRenew", isRenew);
        queryParams.put("isLogin", isLogin);
        StringBuilder sb = new StringBuilder();

        if (isTest) {
            sb.append("http://h5-test.sys.tv.mi.com/store/thirdparty/pricetag/shortkey/create");
        } else {
            sb.append("https://h5.tv.mi.com/store/thirdparty/pricetag/shortkey/create");
        }

        String encodedUrl = appendQueryParams(sb, queryParams);

        if (isTest) {
            return UrlCodec.httpGet(encodedUrl);
        } else {
            return UrlCodec.httpsGet(encodedUrl);
        }
    }

    /**
     * check order
     */
    public static String buildOrderCheckUrl(int isRenew, String shortKey, boolean isTest)
            throws PayException {
        // shortKey is sent twice, as the last path segment and as a query value; only the query
        // copy is URL-encoded, and the path copy is appended as given.
        Map<String, Object> queryParams = new HashMap<String, Object>();
        queryParams.put("isRenew", isRenew);
        queryParams.put("shortKey", shortKey);

        StringBuilder sb = new StringBuilder();
        if (isTest) {
            sb.append("http://h5-test.sys.tv.mi.com/store/thirdparty/pricetag/order/check/")
                    .append(shortKey);
        } else {
            sb.append("https://h5.tv.mi.com/store/thirdparty/pricetag/order/check/").append(shortKey);
        }

        String encodedUrl = appendQueryParams(sb, queryParams);

        if (isTest) {
            return UrlCodec.httpGet(encodedUrl);
        } else {
            return UrlCodec.httpsGet(encodedUrl);
        }
    }
    
    // Signs the data with SHA256withRSA using a Base64 PKCS#8 key; returns the signature as hex.
    private static String signWithRsa(String data, String privateKey) throws PayException {
        try {
            // The key text is Base64-decoded from its UTF-8 bytes into PKCS#8 DER; an invalid key
            // makes generatePrivate throw, and that is wrapped in PayException.
            byte[] keyBytes = (Base64.decodeBase64(privateKey.getBytes("UTF-8")));

            PKCS8EncodedKeySpec pks = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey rsaPrivateKey = keyFactory.generatePrivate(pks);

            Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initSign(rsaPrivateKey);
            sig.update(data.getBytes("UTF-8"));

            byte[] sign = sig.sign();

            StringBuilder builder = new StringBuilder("");
            if (sign != null && sign.length > 0) {
                for (int i = 0; i < sign.length; i++) {
                    // Masking with 0xFF maps negative bytes to 0-255, and a leading zero pads
                    // single digits: byte -1 gives ff and byte 10 gives 0a.
                    String hex = Integer.toHexString(0xFF & sign[i]);
                    if (hex.length() < 2) {
                        builder.append(0);
                    }
                    builder.append(hex);
                }
                return builder.toString();
            }
        } catch (Exception e) {
            throw new PayException(e);
        }
        // Reached only when sign() returns a null or empty array, which gives a null signature.
        return null;
    }    
}
