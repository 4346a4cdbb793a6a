/*
 * Uses the same list request as QueryAccountListTask, but with withAccount false, so the
 * LoginParams password is not sent as accountId.
 */
package app.net.task;

import app.account.core.AccountCallback;
import app.model.response.LoginListResponse;

import android.content.Context;

/**
 * 不按账号支付时的支付方式列表。
 */
class QueryRegisteredAccountsTask extends QueryAccountListTask {
    public QueryRegisteredAccountsTask(Context context, String signKey, AccountCallback<LoginListResponse> callback) {
        super(context, signKey, callback);
    }

    @Override
    protected boolean withAccount() {
        return false;
    }
}
