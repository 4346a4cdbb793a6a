/*
 * Uses the same order request and reply handling as GetPayQrCodeTask, but with withAccount false,
 * so the UserProfile's region is not sent as accountId.
 */
package app.net.task;

import app.account.core.AccountCallback;
import app.model.response.PayQrCodeResponse;

import android.content.Context;

/**
 * 不按账号支付时的下单。
 */
class QueryPayOrderTask extends GetPayQrCodeTask {
    public QueryPayOrderTask(Context context, String signKey, AccountCallback<PayQrCodeResponse> callback) {
        super(context, signKey, callback);
    }

    @Override
    protected boolean withAccount() {
        return false;
    }
}
