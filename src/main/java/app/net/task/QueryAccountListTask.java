/*
 * Posts a signed request to GATEWAY_URL with fields read from a LoginParams, then delivers the
 * data array as AccountEntry items in a LoginListResponse. withAccount controls whether the
 * account id is sent, and QueryRegisteredAccountsTask turns it off.
 */
package app.net.task;

import app.account.core.AccountCallback;
import app.sdk.account.core.model.entity.BaseRecord;
import app.sdk.account.core.model.entity.LoginParams;
import app.model.response.LoginListResponse;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.HttpURLConnection;

/**
 * 取支付方式列表（参数依次为 appCode、账号、金额）；账号支付时带上账号。
 */
class QueryAccountListTask extends BaseTask {
    public QueryAccountListTask(Context context, String signKey, AccountCallback<LoginListResponse> callback) {
        super(context, signKey, callback);
    }

    protected boolean withAccount() {
        return true;
    }

    @Override
    protected BaseRecord performRequest() {
        BaseRecord record = new BaseRecord();
        // The LoginParams fields are reused: accountName carries the appCode, password the account
        // id and code the price.
        LoginParams params = (LoginParams) taskParam;
        JSONObject param = new JSONObject();
        param.put("appCode", params.getAccountName());
        if (withAccount()) {
            param.put("accountId", params.getPassword());
        }
        param.put("price", params.getCode());
        param.put("appPkgName", packageName);
        record.body = postSigned(GATEWAY_URL, param);
        record.statusCode = HttpURLConnection.HTTP_OK;
        return record;
    }

    @Override
    protected boolean handleResponse(JSONObject response) {
        if (response.getIntValue("retCode") == 200) {
            if (null != callback) {
                // fastjson's parseArray gives null when data is absent, so the list in the
                // response may be null rather than empty.
                callback.onSuccess(new LoginListResponse(200, response.getString("retMsg"),
                        JSON.parseArray(response.getString("data"), LoginListResponse.AccountEntry.class)));
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean needsDecrypt() {
        return true;
    }

    @Override
    protected boolean isParamValid() {
        // performRequest casts taskParam without a check and relies on this test.
        return null != taskParam && taskParam instanceof LoginParams;
    }
}
