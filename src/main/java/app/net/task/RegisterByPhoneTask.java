/*
 * Posts the auth type, token, extra data, device MAC and package name, signed. On retCode 200 it
 * stores the returned account through AccountStore and then calls back. The stored record holds
 * the name, type, token and local save time, and the callback also gets the game login id and
 * password. A reply with no data is reported as failure -1002, and nothing is saved.
 */
package app.net.task;

import app.account.core.AccountCallback;
import app.account.core.AccountStore;
import app.sdk.account.core.model.entity.AuthResult;
import app.sdk.account.core.model.entity.BaseRecord;
import app.model.response.Common2Response;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.net.HttpURLConnection;

import app.util.DeviceUtil;

/**
 * 按认证信息（1 设备、2 账号、3 第三方）登陆游戏账户，成功后保存为当前账号。
 */
class RegisterByPhoneTask extends BaseTask {
    public RegisterByPhoneTask(Context context, String signKey, AccountCallback<Common2Response> callback) {
        super(context, signKey, callback);
    }

    @Override
    protected BaseRecord performRequest() {
        BaseRecord record = new BaseRecord();
        AuthResult auth = (AuthResult) taskParam;
        JSONObject param = new JSONObject();
        param.put("type", auth.getType());
        param.put("token", auth.getToken());
        param.put("extra", auth.getExtra());
        param.put("mac", DeviceUtil.getMacAddress());
        param.put("appPkgName", packageName);
        record.body = postSigned(PHONE_REGISTER_URL, param);
        record.statusCode = HttpURLConnection.HTTP_OK;
        return record;
    }

    @Override
    protected boolean handleResponse(JSONObject response) {
        if (response.getIntValue("retCode") == 200) {
            // A null result stops here, before anything is stored.
            JSONObject data = parseJsonObject(response.getString("data"));
            if (null == data) {
                if (null != callback) {
                    callback.onFailure(-1002, null);
                }
                return true;
            }
            String funUserName = data.getString("funUserName");
            // getIntValue yields 0 when funUserType is missing, so such a reply is handled as a
            // visitor.
            int funUserType = data.getIntValue("funUserType");
            JSONObject account = new JSONObject();
            account.put("accountName", funUserName);
            account.put("accountType", funUserType);
            account.put("token", data.getString("token"));
            // The saved time comes from the local clock in milliseconds, not from the server.
            account.put("time", System.currentTimeMillis());
            // saveAccount is called before the callback, under the returned user name even for a
            // visitor.
            AccountStore.INSTANCE.saveAccount(context, funUserName, account);
            if (null != callback) {
                // A visitor (type 0) is stored by name but, as AccountStore gives it back, carries none.
                callback.onSuccess(new Common2Response(funUserType == 0 ? null : funUserName, funUserType,
                        data.getString("gameLoginId"), data.getString("gamePwd")));
            }
            return true;
        }
        // Any other retCode returns false, with no callback from here.
        return false;
    }

    @Override
    protected boolean needsDecrypt() {
        return true;
    }

    @Override
    protected boolean isParamValid() {
        // performRequest casts taskParam without a check and relies on this test.
        return null != taskParam && taskParam instanceof AuthResult;
    }
}
