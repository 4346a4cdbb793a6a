/*
 * Logs in with an account name, a password and a code, which are encrypted together with the
 * device MAC and posted to the MAC-to-phone transfer endpoint. On a 200 reply it parses the nested
 * data JSON and saves the account locally as type 1 with its token and save time. It then returns
 * the game credentials in a Common2Response.
 */
package app.net.task;

import app.account.core.AccountCallback;
import app.account.core.AccountStore;
import app.sdk.account.core.model.entity.BaseRecord;
import app.sdk.account.core.model.entity.LoginParams;
import app.model.response.Common2Response;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.HttpURLConnection;

import tv.api.http.CryptoUtil;
import app.util.DeviceUtil;
import app.util.HttpUtil;

class LoginTask extends BaseTask {
    public LoginTask(Context context, String signKey, AccountCallback<Common2Response> callback) {
        super(context, signKey, callback);
    }

    @Override
    protected BaseRecord performRequest() {
        BaseRecord record = new BaseRecord();
        LoginParams params = (LoginParams) taskParam;
        String mac = DeviceUtil.getMacAddress();

        JSONObject param = new JSONObject();
        param.put("accountName", params.getAccountName());
        // The password is Base64-encoded before the whole payload is encrypted; output from
        // Base64.DEFAULT ends in a newline.
        param.put("password", Base64.encodeToString(params.getPassword().getBytes(), Base64.DEFAULT));
        param.put("mac", mac);
        param.put("code", params.getCode());
        param.put("appPkgName", packageName);
        String encryptedParam = CryptoUtil.encode(JSON.toJSONString(param), signKey);

        JSONObject paramAll = new JSONObject();
        paramAll.put("appPkgName", packageName);
        paramAll.put("sign", encryptedParam);

        // The status is set to OK without checking the reply, so parsing the JSON in the base is
        // what decides success.
        record.body = HttpUtil.post(MAC_TRANSFER_PHONE_URL, JSON.toJSONString(paramAll));
        record.statusCode = HttpURLConnection.HTTP_OK;
        return record;
    }

    @Override
    public boolean handleResponse(JSONObject response) {
        int retCode = response.getInteger("retCode");
        if (retCode == 200) {
            String data = response.getString("data");
            // data arrives as a JSON string inside the reply, so it is parsed a second time.
            JSONObject dataObj = parseJsonObject(data);
            if (null == dataObj) {//数据解析失败
                if (null != callback) {
                    callback.onFailure(-1002, null);//非法数据
                }
                // Returns true after reporting -1002, so the base does not send a second failure.
                return true;
            }
            LoginParams params = (LoginParams) taskParam;
            String gameAccount = dataObj.getString("gameLoginId");
            String gamePwd = dataObj.getString("gamePwd");
            String callsign = dataObj.getString("token");
            String phone = dataObj.getString("accountName");
            JSONObject account = new JSONObject();
            account.put("accountName", phone);
            account.put("accountType", 1);
            account.put("token", callsign);
            account.put("time", System.currentTimeMillis());
            // The account is keyed by the accountName in the reply, not the one in the request.
            AccountStore.INSTANCE.saveAccount(context, phone, account);
            // An empty account name in the request yields a null user name in the result, even
            // though the account was saved above.
            String funUserName = TextUtils.isEmpty(params.getAccountName()) ? null : phone;
            if (null != callback) {
                callback.onSuccess(new Common2Response(funUserName, 1, gameAccount, gamePwd));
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
