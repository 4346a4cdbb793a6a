/*
 * Sends an unsigned GET keyed by the package name, and on retCode 200 passes the key to the
 * callback as the data of a LoginResponse.
 */
package app.net.task;

import app.account.core.AccountCallback;
import app.sdk.account.core.model.entity.BaseRecord;
import app.model.response.LoginResponse;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.net.HttpURLConnection;

import app.util.HttpUtil;

/**
 * 取签名密钥（data），之后的请求都用它加密；此时还没有密钥，所以响应不加密。
 */
class FetchGatewayTask extends BaseTask {
    public FetchGatewayTask(Context context, AccountCallback<LoginResponse> callback) {
        super(context, callback);
    }

    @Override
    protected BaseRecord performRequest() {
        BaseRecord record = new BaseRecord();
        // HttpUtil.get swallows errors, so body is null when the request fails; the status is set
        // to HTTP_OK either way.
        record.body = HttpUtil.get(KEY_URL + "appPkgName=" + packageName);
        record.statusCode = HttpURLConnection.HTTP_OK;
        return record;
    }

    @Override
    protected boolean handleResponse(JSONObject response) {
        int retCode = response.getIntValue("retCode");
        // Any other retCode returns false and reaches no callback from here.
        if (retCode == 200) {
            if (null != callback) {
                callback.onSuccess(new LoginResponse(retCode, response.getString("retMsg"), response.getString("data")));
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean needsDecrypt() {
        return false;
    }

    @Override
    protected boolean isParamValid() {
        // Needs no taskParam, because the only input is the package name.
        return true;
    }
}
