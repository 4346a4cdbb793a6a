/*
 * Shared skeleton for the account network tasks. A subclass supplies the request, says whether the
 * reply is encrypted, validates its input and interprets the JSON. doInBackground runs these hooks
 * in a fixed order on the worker thread and maps each failing stage to its own error code, so
 * callbacks fire off the main thread. Subclasses here extend it as a raw type and cast taskParam
 * themselves.
 */
package app.net.task;

import app.account.core.AccountCallback;
import app.account.core.ApiConfig;
import app.sdk.account.core.model.entity.BaseRecord;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.HttpURLConnection;

import tv.api.http.CryptoUtil;
import app.util.HttpUtil;
import app.util.Logger;

abstract class BaseTask<T> extends AsyncTask<T, Void, Void> {
    protected Context context;
    protected AccountCallback<T> callback;
    protected String signKey;
    protected String packageName;
    protected T taskParam;

    /**
     * Endpoints on the configured base URL; KEY_URL ends in '?' so that query parameters can
     * follow it.
     */
    protected static final String KEY_URL = ApiConfig.BASE_URL + "/app/v1/key?";
    protected static final String MAC_REGISTER_URL = ApiConfig.BASE_URL + "/app/v1/mac/register";
    protected static final String PHONE_REGISTER_URL = ApiConfig.BASE_URL + "/app/v1/phone/register";
    protected static final String ACCOUNT_LOGIN_URL = ApiConfig.BASE_URL + "/app/v1/account/login";
    protected static final String PHONE_FUNCODE_URL = ApiConfig.BASE_URL + "/app/v1/phone/funcode";
    protected static final String PHONE_REGISTERED_URL = ApiConfig.BASE_URL + "/app/v1/phone/registered";
    protected static final String PHONE_RESETPWD_URL = ApiConfig.BASE_URL + "/app/v1/phone/resetpwd";
    protected static final String PHONE_SENDCODE_URL = ApiConfig.BASE_URL + "/app/v1/phone/sendcode";
    protected static final String MAC_TRANSFER_PHONE_URL = ApiConfig.BASE_URL + "/app/v1/mac/transfer/phone";
    protected static final String GATEWAY_URL = ApiConfig.BASE_URL + "/api/gateway/getGateway";
    protected static final String PAY_ORDER_URL = ApiConfig.BASE_URL + "/app/v1/pay/order";

    public BaseTask(Context context, AccountCallback<T> callback) {
        // Leaves signKey null, for tasks that run without the key.
        this(context, null, callback);
    }

    public BaseTask(Context context, String signKey, AccountCallback<T> callback) {
        this.context = context;
        this.callback = callback;
        this.signKey = signKey;
        // Read eagerly here, so context must be non-null when the task is built.
        this.packageName = this.context.getPackageName();
    }

    /**
     * Processing continues only if the returned statusCode is HTTP_OK; any other value is passed
     * to onFailure as the error code.
     */
    protected abstract BaseRecord performRequest();

    //返回true表示已处理，返回false时由基类回调错误
    protected abstract boolean handleResponse(JSONObject response);

    protected abstract boolean needsDecrypt();

    protected abstract boolean isParamValid();

    @Override
    protected Void doInBackground(T... params) {
        if (null != params && params.length > 0) {
            // Only the first execute argument is kept; extra ones are ignored, and with none
            // taskParam stays null.
            taskParam = params[0];
        }
        if (!isParamValid()) {
            if (null != callback) {
                // -1005 means the input was rejected before any network call.
                callback.onFailure(-1005, null);
            }
            Logger.log("BaseTask", this.getClass().getSimpleName(), "param is invalid. ");
            return null;
        }

        BaseRecord record = performRequest();
        if (record.statusCode != HttpURLConnection.HTTP_OK) {
            if (null != callback) {
                callback.onFailure(record.statusCode, null);
            }
            Logger.log("BaseTask", this.getClass().getSimpleName(), "result is empty. ");
            return null;
        }

        if (needsDecrypt()) {
            // Replaces the body in place, so the parse below sees the decoded text.
            record.body = CryptoUtil.decode(record.body, signKey);
        }
        Logger.log("BaseTask", "doInBackground", " result received");

        JSONObject jsonObject;
        try {
            // A parse error is swallowed and handled like an empty result.
            jsonObject = JSONObject.parseObject(record.body);
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = null;
        }
        if (null != jsonObject) {
            if (!handleResponse(jsonObject)) {
                if (null != callback) {
                    // When handleResponse returns false, the reply's own retCode and retMsg are
                    // reported; getIntValue gives 0 if retCode is absent.
                    callback.onFailure(jsonObject.getIntValue("retCode"), jsonObject.getString("retMsg"));
                }
            }
        } else {
            if (null != callback) {
                // -1000 means the body was missing or was not a JSON object.
                callback.onFailure(-1000, null);
            }
        }
        return null;
    }

    /**
     * 以 {"appPkgName", "sign": 加密后的参数} 的格式 POST 参数
     */
    protected String postSigned(String url, JSONObject param) {
        // The inner param is serialized and then encrypted with signKey; only the package name
        // stays readable in the outer object.
        JSONObject paramAll = new JSONObject();
        paramAll.put("appPkgName", packageName);
        paramAll.put("sign", CryptoUtil.encode(JSON.toJSONString(param), signKey));
        return HttpUtil.post(url, JSON.toJSONString(paramAll));
    }

    protected JSONObject parseJsonObject(String json) {
        // Null or empty text gives null, and so does a parse failure below, so callers check a
        // single null result.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = JSONObject.parseObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    protected JSONArray parseJsonArray(String json) {
        // Follows the same null rules as parseJsonObject, for array payloads.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONArray jsonArray = null;
        try {
            jsonArray = JSONObject.parseArray(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }
}
