/*
 * Builds the unhashed signature string for a request from a secret, its parameters, a version and
 * a key; SignedStringRequest hashes the result with MD5.
 */
package com.pridelix.wspay.model.net;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SignatureBuilder {
    private int version;
    private String key;

    public SignatureBuilder(int version, String key) {
        this.version = version;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String sign(String appSecret, Map<String, String> params) {
        // Null or empty params give an empty string, without the secret, version or key.
        if (params == null || params.isEmpty()) {
            return "";
        }

        // 依次拼接：密钥、过滤并按参数名排序后的参数值、版本号、key
        StringBuilder query = new StringBuilder();
        query.append(appSecret);
        Map<String, String> filterParams = filterParams(params);
        query.append(concatSortedValues(filterParams));
        query.append(getVersion());
        query.append(getKey());
        // Example: secret S, params {b=2, a=1, token=x, c=}, version 1 and key 100 give S121100;
        // only values are joined, with no separators.
        return query.toString();
    }
    public Map<String,String> filterParams(Map<String, String> originParam){
        Map<String, String> params = new HashMap<>();
        if (originParam.isEmpty()) {
            return params;
        }
        String key;
        for (Map.Entry<String, String> param : originParam.entrySet()) {
            String value = param.getValue();
            key = param.getKey();
            // Drops empty values and the signing fields themselves (token in any case, v and t
            // exactly), so re-signing a map that already carries them gives the same result; the
            // input map is not changed.
            if (!TextUtils.isEmpty(value) && !"token".equalsIgnoreCase(key) && !"v".equals(key) && !"t".equals(key)) {
                params.put(key, value);
            }
        }
        return params;
    }

    public String concatSortedValues(Map<String, String> params) {
        // 排序
        List<String> keys = new ArrayList<>(params.keySet());
        // Natural String order compares UTF-16 code units, so uppercase names sort before
        // lowercase ones.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder(1024);
        int size = keys.size();
        for (int i = 0; i < size; i++) {
            sb.append(params.get(keys.get(i)));
        }
        return sb.toString();
    }

    public Integer getVersion() {
        return version;
    }
}
