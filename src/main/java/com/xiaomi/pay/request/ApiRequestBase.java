/*
 * Shared helpers for building payment request URLs from parameter objects. buildUrl first checks
 * the fields marked RequiredField by reflection, then lays out the base URL, app key, app id,
 * version, language and country as path segments, appends the object's fields as a query string,
 * and hands the result to UrlCodec over HTTP or HTTPS. fillDefaults is a separate step, and it has
 * to run before the check for its defaults to count.
 */
package com.xiaomi.pay.request;

import com.xiaomi.pay.annotation.RequiredField;
import com.xiaomi.pay.exception.PayException;
import com.xiaomi.pay.model.BaseParams;
import com.xiaomi.util.ReflectUtil;
import com.xiaomi.util.UrlCodec;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ApiRequestBase {

    private static final String PARAM_SEPARATOR = "&";

    private static final String KEY_VALUE_SEPARATOR = "=";

    private static final String PATH_SEPARATOR = "/";

    protected static final String QUERY_START = "?";

    protected static String buildUrl(BaseParams params, String orderUrl, boolean isDebug) throws PayException {
        try {
            checkRequiredFields(params);
            StringBuilder sb = new StringBuilder();
            // orderUrl must end with a separator because the app key is appended straight after
            // it; a null value would show up as the text null.
            sb.append(orderUrl).append(params.getAppKey()).append(PATH_SEPARATOR)
                    .append(params.getAppId()).append(PATH_SEPARATOR)
                    .append(params.getVersion()).append(PATH_SEPARATOR)
                    .append(params.getLanguage()).append(PATH_SEPARATOR).append(params.getCountry());

            String encodedBaseUrl = appendQueryParams(sb, ReflectUtil.toMap(params, false));

            if (isDebug) {
                return UrlCodec.httpGet(encodedBaseUrl);
            } else {
                return UrlCodec.httpsGet(encodedBaseUrl);
            }
        } catch (PayException e1) {
            throw e1;
        } catch (Exception e) {
            throw new PayException(e);
        }
    }

    protected static String appendQueryParams(StringBuilder sb, Map<String, Object> queryParams) {
        sb.append(QUERY_START);
        Set<String> keySet = queryParams.keySet();
        // i counts keys so that the separator is written only between pairs: for keys a=1 and b="x
        // y" the result is ?a=1&b=x+y, in the map's iteration order.
        int i = 1;
        for (String key : keySet) {
            Object val = queryParams.get(key);
            sb.append(key);
            sb.append(KEY_VALUE_SEPARATOR);
            // Only String values are form-encoded; keys are never encoded, numbers are appended
            // through toString, and a null value becomes the text null.
            if (val instanceof String) {
                val = URLEncoder.encode((String) val);
            }
            sb.append(val);
            if (i != keySet.size()) {
                sb.append(PARAM_SEPARATOR);
            }
            i++;
        }
        return sb.toString();
    }

    protected static <T> void checkRequiredFields(T obj) throws PayException {
        List<Field> fields = getAllFields(obj);
        for (Field field : fields) {
            if (field.isAnnotationPresent(RequiredField.class)) {
                // setAccessible lets private fields be read; only null fails the check, so an
                // empty string passes.
                field.setAccessible(true);
                Object val = null;
                try {
                    val = field.get(obj);
                } catch (IllegalAccessException e) {
                    throw new PayException(e);
                }

                if (val == null) {
                    String fieldName = field.getName();
                    throw new PayException(fieldName + "不能为空");
                }
            }
        }
    }

    protected static List<Field> getAllFields(Object obj) {
        Class<?> c = obj.getClass();
        List<Field> fields = new ArrayList<Field>();
        while (c != null) {
            // Walks up to Object, so fields declared in superclasses are checked too, static
            // fields included.
            fields.addAll(new ArrayList<Field>(Arrays.asList(c.getDeclaredFields())));
            c = c.getSuperclass();
        }
        return fields;
    }

    /**
     * Replaces only null or empty values and leaves any value already set; appId is an Integer, so
     * only null counts as missing there.
     */
    protected static void fillDefaults(BaseParams params) {
        String countryCode = params.getCountry();
        if (countryCode == null || "".equals(countryCode)) {
            params.setCountry("CN");
        }

        String languageCode = params.getLanguage();
        if (languageCode == null || "".equals(languageCode)) {
            params.setLanguage("zh");
        }

        String channelId = params.getChannelId();
        if (channelId == null || "".equals(channelId)) {
            params.setChannelId("3");
        }

        String macAddress = params.getMacAddress();
        if (macAddress == null || "".equals(macAddress)) {
            params.setMacAddress("00:00:00:00:00:00");
        }

        String appKey = params.getAppKey();
        if (appKey == null || "".equals(appKey)) {
            params.setAppKey("YOUR_APP_KEY");
        }

        Integer appId = params.getAppId();
        if (appId == null) {
            params.setAppId(12001);
        }
    }
}
