/*
 * Logs in by device MAC with a plain HTTP GET, using no key and no encryption, and stores the
 * returned user id and token through MacUserManager. The reply carries a 'code' field rather than
 * retCode. On 200 the callback gets a LoginResponse with the user id in its message slot and the
 * token as its data.
 */
package app.net.task;

import app.account.core.AccountCallback;
import app.account.core.MacUserManager;
import app.sdk.account.core.model.entity.BaseRecord;
import app.model.response.LoginResponse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.net.HttpURLConnection;

import app.util.DeviceUtil;
import app.util.HttpUtil;

class FunTvLoginTask extends BaseTask {
    public FunTvLoginTask(Context context, AccountCallback<LoginResponse> callback) {
        super(context, callback);
    }

    @Override
    protected BaseRecord performRequest() {
        BaseRecord record = new BaseRecord();
        String macAddr = DeviceUtil.getMacAddress();
        String url = "http://api.example/api/account/login?hardware_code=" + macAddr + "&app_code=funtv";

        String body = HttpUtil.get(url);
        record.body = body;
        record.statusCode = HttpURLConnection.HTTP_OK;
        return record;
    }

    @Override
    protected boolean handleResponse(JSONObject response) {
        int retCode = response.getIntValue("code");
        if (retCode == 200) {
            String userName = response.getString("user_name");
            String userId = response.getString("user_id");
            String token = response.getString("token");
            // The account is saved only when both the id and the token are non-empty, but the
            // callback below fires on any 200 reply.
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
                MacUserManager.INSTANCE.saveMacAccount(context, userId, token);
            }

            if (null != callback) {
                callback.onSuccess(new LoginResponse(retCode, userId, token));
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
        // Takes no input, so any argument list is accepted.
        return true;
    }
}
