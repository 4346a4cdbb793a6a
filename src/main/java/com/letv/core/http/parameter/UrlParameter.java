/*
 * Builds a request URL from a base address, a path and a map of parameters. getUrl has
 * encodeParams turn the map into a query string, then buildUrl replaces the path of the parsed
 * base URL with cgi. The query is appended only when the type is 8194 and the query is not empty.
 */
package com.letv.core.http.parameter;

import android.net.Uri;
import android.text.TextUtils;

import com.letv.coresdk.http.impl.AbsHttpParameter;
import com.letv.coresdk.http.impl.LetvBaseParameter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class UrlParameter extends AbsHttpParameter {
    /**
     * The parameter map. It may be null, which yields an empty query.
     */
    public final LetvBaseParameter params;

    /**
     * @param type 请求类型
     */
    public UrlParameter(String baseUrl, String cgi, LetvBaseParameter params, int type) {
        super(baseUrl, cgi, type);
        this.params = params;
    }

    public UrlParameter(String baseUrl, String cgi, LetvBaseParameter params) {
        // Fixes the type at 8194, the only type for which buildUrl appends the query string.
        super(baseUrl, cgi, 8194);
        this.params = params;
    }

    @Override
    public StringBuilder encodeParams() {
        // Joins the entries as key=value pairs in the map's iteration order. Keys are written as
        // they are, and only values are URL-encoded as UTF-8. For example, {a=1, b=x y} iterated
        // in that order gives "a=1&b=x+y". A null value is written as empty, so {a=null} gives
        // "a=". A null or empty map returns an empty builder.
        StringBuilder paramBuilder = new StringBuilder();
        if (params != null && !params.isEmpty()) {
            Iterator<Map.Entry<String, Object>> iterator = this.params.entrySet().iterator();
            while (iterator.hasNext()) {
                try {
                    Map.Entry<String, Object> item = iterator.next();
                    Object key = item.getKey();
                    Object value = item.getValue();
                    if (value == null) {
                        value = "";
                    }
                    paramBuilder.append(key.toString());
                    paramBuilder.append("=");
                    if (value != null) {
                        paramBuilder.append(URLEncoder.encode(value.toString(), "UTF-8"));
                    }
                    // The separator is added only when another entry follows, so the string never
                    // ends with "&".
                    if (iterator.hasNext()) {
                        paramBuilder.append("&");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return paramBuilder;
    }

    @Override
    public String getUrl() {
        return buildUrl(this.baseUrl, this.cgi, encodeParams().toString(), this.type);
    }

    private String buildUrl(String baseUrl, String cgi, String param, int type) {
        // With no base URL there is no URL at all, and callers get null.
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        if (TextUtils.isEmpty(cgi)) {
            return builder.build().toString();
        }
        // A trailing "?" on cgi is dropped because the query is added separately below.
        if (cgi.endsWith("?")) {
            cgi = cgi.substring(0, cgi.length() - 1);
        }
        builder.path(cgi);
        String str = null;
        // For any other type, the encoded parameters are left out of the URL.
        if (type == 8194 && !TextUtils.isEmpty(param)) {
            str = "?";
        }
        if (str != null) {
            return builder.build().toString() + str + param;
        }
        return builder.build().toString();
    }
}
