/*
 * Asks the server to send a verification code to a phone. The number, the device MAC and the
 * package name are encrypted into the usual envelope and posted to the sendcode endpoint. A 200
 * reply is returned as a LoginResponse with retMsg and data; any other code falls through to the
 * base failure path.
 */
package app.net.task;

import app.account.core.AccountCallback;
import app.sdk.account.core.model.entity.BaseRecord;
import app.sdk.account.core.model.entity.NamedRecord;
import app.model.response.LoginResponse;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.HttpURLConnection;

import tv.api.http.CryptoUtil;
import app.util.DeviceUtil;
import app.util.HttpUtil;

class SendVerifyCodeTask extends BaseTask {
    public SendVerifyCodeTask(Context context, String signKey, AccountCallback<LoginResponse> callback) {
        super(context, signKey, callback);
    }

    @Override
    protected BaseRecord performRequest() {
        BaseRecord record = new BaseRecord();
        NamedRecord params = (NamedRecord) taskParam;
        String mac = DeviceUtil.getMacAddress();
        JSONObject param = new JSONObject();
        param.put("phone", params.getName());
        param.put("mac", mac);
        // The package name travels both inside the encrypted payload and in clear in the envelope.
        param.put("appPkgName", packageName);
        String encryptedParam = CryptoUtil.encode(JSON.toJSONString(param), signKey);

        JSONObject paramAll = new JSONObject();
        paramAll.put("appPkgName", packageName);
        paramAll.put("sign", encryptedParam);
        record.body = HttpUtil.post(PHONE_SENDCODE_URL, JSON.toJSONString(paramAll));
        // Always marked OK, so only parsing and retCode decide success.
        record.statusCode = HttpURLConnection.HTTP_OK;
        return record;
    }

    @Override
    protected boolean handleResponse(JSONObject response) {
        int retCode = response.getIntValue("retCode");
        if (retCode == 200) {
            String retMsg = response.getString("retMsg");
            String data = response.getString("data");
            if (null != callback) {
                callback.onSuccess(new LoginResponse(retCode, retMsg, data));
            }
            // Returning true stops the base from also calling onFailure.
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
        // Anything other than a NamedRecord fails early with -1005.
        return null != taskParam && taskParam instanceof NamedRecord;
    }
}
