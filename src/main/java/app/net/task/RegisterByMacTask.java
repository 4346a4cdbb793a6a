/*
 * Posts a signed body of account name, device MAC and package name to the URL from getUrl. It
 * turns the reply's data into a Common2Response holding the account name, type 0, and the game
 * login id and password. LoginByMacTask reuses everything except the URL.
 */
package app.net.task;

import app.account.core.AccountCallback;
import app.sdk.account.core.model.entity.BaseRecord;
import app.sdk.account.core.model.entity.LoginParams;
import app.model.response.Common2Response;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.net.HttpURLConnection;

import app.util.DeviceUtil;

/**
 * 以本机 MAC 注册游客账号；MAC 已注册时服务器返回 439。
 */
class RegisterByMacTask extends BaseTask {
    public RegisterByMacTask(Context context, String signKey, AccountCallback<Common2Response> callback) {
        super(context, signKey, callback);
    }

    /**
     * Overridden by LoginByMacTask; performRequest reads the URL only through this method.
     */
    protected String getUrl() {
        return MAC_REGISTER_URL;
    }

    @Override
    protected BaseRecord performRequest() {
        BaseRecord record = new BaseRecord();
        JSONObject param = new JSONObject();
        param.put("accountName", ((LoginParams) taskParam).getAccountName());
        // getMacAddress returns null when no non-loopback six-byte interface is found, so this
        // value may be null.
        param.put("mac", DeviceUtil.getMacAddress());
        param.put("appPkgName", packageName);
        record.body = postSigned(getUrl(), param);
        record.statusCode = HttpURLConnection.HTTP_OK;
        return record;
    }

    @Override
    protected boolean handleResponse(JSONObject response) {
        if (response.getIntValue("retCode") == 200) {
            // Null data reports failure -1002, but the reply still counts as handled.
            JSONObject data = parseJsonObject(response.getString("data"));
            if (null != callback) {
                if (null == data) {
                    callback.onFailure(-1002, null);
                } else {
                    // The account type is always 0 here, whereas RegisterByPhoneTask reads it from
                    // the data.
                    callback.onSuccess(new Common2Response(data.getString("accountName"), 0,
                            data.getString("gameLoginId"), data.getString("gamePwd")));
                }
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
        return null != taskParam && taskParam instanceof LoginParams;
    }
}
