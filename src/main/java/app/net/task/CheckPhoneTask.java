/*
 * Checks whether a phone account is registered and answers with FunStateResponse 1 (not
 * registered), 2 (registered) or 3 (frozen). A name already in the local AccountStore answers 2 at
 * once, without contacting the server. Otherwise the name is encrypted and posted to the
 * registered endpoint, and the decrypted reply's retCode picks the state. Any other retCode falls
 * through to the base failure path.
 */
package app.net.task;

import app.account.core.AccountCallback;
import app.account.core.AccountStore;
import app.sdk.account.core.model.entity.BaseRecord;
import app.sdk.account.core.model.entity.NamedRecord;
import app.model.response.FunStateResponse;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.HttpURLConnection;

import tv.api.http.CryptoUtil;
import app.util.HttpUtil;

class CheckPhoneTask extends BaseTask {

    public CheckPhoneTask(Context context, String signKey, AccountCallback<FunStateResponse> callback) {
        super(context, signKey, callback);
    }

    @Override
    protected BaseRecord performRequest() {
        BaseRecord record = new BaseRecord();

        NamedRecord params = (NamedRecord) taskParam;
        String userName = params.getName();
        // A local hit short-circuits the request: onSuccess fires here, and the record gets no
        // body.
        Object userInfo = AccountStore.INSTANCE.getAccountByName(context, userName);
        if (null != userInfo) {
            if (null != callback) {
                FunStateResponse response = new FunStateResponse(2);//已注册
                callback.onSuccess(response);
            }
            record.statusCode = HttpURLConnection.HTTP_OK;
            return record;
        }

        JSONObject param = new JSONObject();
        param.put("accountName", params.getName());
        // The package name goes both inside the encrypted payload and into the plain envelope
        // below.
        param.put("appPkgName", packageName);
        String encryptedParam = CryptoUtil.encode(JSON.toJSONString(param), signKey);

        JSONObject paramAll = new JSONObject();
        paramAll.put("appPkgName", packageName);
        paramAll.put("sign", encryptedParam);

        record.body = HttpUtil.post(PHONE_REGISTERED_URL, JSON.toJSONString(paramAll));
        record.statusCode = HttpURLConnection.HTTP_OK;
        return record;
    }

    @Override
    public boolean handleResponse(JSONObject response) {
        int type = 1;

        // Mapping: 439 gives 2, 608 gives 3 and 200 gives 1. For example, a reply with retCode 608
        // reports state 3 and returns true, so the base adds no failure.
        int retCode = response.getIntValue("retCode");
        if (retCode == 439) {
            type = 2;//已注册
            if (null != callback) {
                FunStateResponse result = new FunStateResponse(type);
                callback.onSuccess(result);
            }
            return true;
        }

        if (retCode == 608) {
            type = 3;//已冻结
            if (null != callback) {
                FunStateResponse result = new FunStateResponse(type);
                callback.onSuccess(result);
            }
            return true;
        }

        if (retCode == 200) {
            if (null != callback) {
                FunStateResponse result = new FunStateResponse(type);//未注册
                callback.onSuccess(result);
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
        // Anything but a NamedRecord is rejected, and the base reports it as -1005.
        return null != taskParam && taskParam instanceof NamedRecord;
    }
}
