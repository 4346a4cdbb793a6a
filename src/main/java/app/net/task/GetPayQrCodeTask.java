/*
 * Posts a signed order built from a UserProfile and returns the order parsed from the reply's data
 * as a PayQrCode. The withAccount hook decides whether the account id is sent, and
 * QueryPayOrderTask overrides it to leave the id out.
 */
package app.net.task;

import app.account.core.AccountCallback;
import app.sdk.account.core.model.entity.BaseRecord;
import app.sdk.account.core.model.entity.UserProfile;
import app.model.response.PayQrCodeResponse;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.HttpURLConnection;

/**
 * 按支付方式下单，返回订单号和二维码内容；账号支付时带上账号。
 */
class GetPayQrCodeTask extends BaseTask {
    public GetPayQrCodeTask(Context context, String signKey, AccountCallback<PayQrCodeResponse> callback) {
        super(context, signKey, callback);
    }

    /**
     * Hook for subclasses: true adds accountId to the request.
     */
    protected boolean withAccount() {
        return true;
    }

    @Override
    protected BaseRecord performRequest() {
        BaseRecord record = new BaseRecord();
        // UserProfile is only a carrier here, and its getters do not match the fields by name.
        // userId is the appCode, nickname the order code, mobile the goods name, balance the
        // price, email the pay type and avatarUrl the notify URL. region is the account, and
        // level, address and remark are the role id, role name and server name.
        UserProfile order = (UserProfile) taskParam;
        JSONObject param = new JSONObject();
        param.put("appCode", order.getUserId());
        param.put("appOrderCode", order.getNickname());
        param.put("goodsName", order.getMobile());
        param.put("price", order.getBalance());
        param.put("payType", order.getEmail());
        param.put("notifyUrl", order.getAvatarUrl());
        if (withAccount()) {
            param.put("accountId", order.getRegion());
        }
        param.put("roleId", order.getLevel());
        param.put("roleName", order.getAddress());
        param.put("serverName", order.getRemark());
        param.put("appPkgName", packageName);
        record.body = postSigned(PAY_ORDER_URL, param);
        record.statusCode = HttpURLConnection.HTTP_OK;
        return record;
    }

    @Override
    protected boolean handleResponse(JSONObject response) {
        if (response.getIntValue("retCode") == 200) {
            // fastjson gives null for absent data. That is reported as failure -1002, while the
            // reply still counts as handled.
            PayQrCodeResponse.PayQrCode order = JSON.parseObject(response.getString("data"), PayQrCodeResponse.PayQrCode.class);
            if (null != callback) {
                if (null == order) {
                    callback.onFailure(-1002, null);
                } else {
                    callback.onSuccess(new PayQrCodeResponse(200, response.getString("retMsg"), order));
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
        // performRequest casts taskParam without a check and relies on this test.
        return null != taskParam && taskParam instanceof UserProfile;
    }
}
