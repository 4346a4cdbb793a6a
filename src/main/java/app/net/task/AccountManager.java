/*
 * Process-wide entry point that implements the account API by turning each request into a fresh
 * background task. The sign key and context stored on the singleton are handed to each task when
 * it is built, so both must be set before any request, and later changes reach only tasks built
 * afterwards. Request methods return nothing: the caller's callback goes to the task. encrypt and
 * decrypt expose the same cipher and key that the tasks use.
 */
package app.net.task;

import app.account.core.AccountApi;
import app.account.core.AccountCallback;
import app.sdk.account.core.model.entity.AuthResult;
import app.sdk.account.core.model.entity.LoginParams;
import app.sdk.account.core.model.entity.NamedRecord;
import app.sdk.account.core.model.entity.UserProfile;
import app.model.response.Common2Response;
import app.model.response.FunStateResponse;
import app.model.response.LoginListResponse;
import app.model.response.LoginResponse;
import app.model.response.PayQrCodeResponse;

import android.content.Context;
import android.text.TextUtils;

import tv.api.http.CryptoUtil;

public class AccountManager implements AccountApi {
    /**
     * Created lazily in getInstance and kept for the life of the process.
     */
    private static AccountManager instance;
    private String appKey;
    private Context context;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        if (null == instance) {
            instance = new AccountManager();
        }
        return instance;
    }

    @Override
    public void setSignKey(String signKey) {
        // This key both encrypts request payloads and decrypts replies; a task keeps the value
        // that was current when it was built.
        this.appKey = signKey;
    }

    @Override
    public void setContext(Context context) {
        // Must be set before any request, because each task constructor reads the package name
        // from this context.
        this.context = context;
    }

    @Override
    public String encrypt(String str) {
        // Null or empty input yields null rather than an encoded empty string.
        if (!TextUtils.isEmpty(str)) {
            return CryptoUtil.encode(str, appKey);
        }
        return null;
    }

    @Override
    public String decrypt(String str) {
        // Follows the same null and empty rule as encrypt; any other input is decoded with the
        // current key.
        if (!TextUtils.isEmpty(str)) {
            return CryptoUtil.decode(str, appKey);
        }
        return null;
    }

    @Override
    public void loginByMac(LoginParams params, AccountCallback<Common2Response> callback) {
        // An AsyncTask can be executed only once, so each request builds a new task, and the
        // params object becomes that task's single input.
        LoginByMacTask loginByMacTask = new LoginByMacTask(context, appKey, callback);
        loginByMacTask.execute(params);
    }

    @Override
    public void loginFunTv(AccountCallback<LoginResponse> callback) {
        // No key is passed here, and this task sends a plain GET and reads an unencrypted reply.
        FunTvLoginTask loginTask = new FunTvLoginTask(context, callback);
        loginTask.execute();
    }

    @Override
    public void loginByAccount(LoginParams params, AccountCallback<Common2Response> callback) {
        LoginTask loginTask = new LoginTask(context, appKey, callback);
        loginTask.execute(params);
    }

    @Override
    public void registerByMac(LoginParams params, AccountCallback<Common2Response> callback) {
        RegisterByMacTask registerTask = new RegisterByMacTask(context, appKey, callback);
        registerTask.execute(params);
    }

    @Override
    public void registerByPhone(AuthResult params, AccountCallback<Common2Response> callback) {
        RegisterByPhoneTask task = new RegisterByPhoneTask(context, appKey, callback);
        task.execute(params);
    }

    @Override
    public void checkPhoneRegistered(NamedRecord params, AccountCallback<FunStateResponse> callback) {
        CheckPhoneTask task = new CheckPhoneTask(context, appKey, callback);
        task.execute(params);
    }

    @Override
    public void requestFunCode(NamedRecord params, AccountCallback<LoginResponse> callback) {
        RequestFunCodeTask task = new RequestFunCodeTask(context, appKey, callback);
        task.execute(params);
    }

    @Override
    public void queryRegisteredAccounts(LoginParams params, final AccountCallback<LoginListResponse> callback) {
        QueryRegisteredAccountsTask task = new QueryRegisteredAccountsTask(context, appKey, callback);
        task.execute(params);
    }

    @Override
    public void queryAccountList(LoginParams params, AccountCallback<LoginListResponse> callback) {
        QueryAccountListTask task = new QueryAccountListTask(context, appKey, callback);
        task.execute(params);
    }

    @Override
    public void sendVerifyCode(NamedRecord phoneNo, AccountCallback<LoginResponse> callback) {
        SendVerifyCodeTask task = new SendVerifyCodeTask(context, appKey, callback);
        task.execute(phoneNo);
    }

    @Override
    public void fetchGateway(AccountCallback<LoginResponse> callback) {
        // Built without the key, like loginFunTv and unlike the other requests.
        FetchGatewayTask task = new FetchGatewayTask(context, callback);
        task.execute();
    }

    @Override
    public void getPayQrCode(UserProfile params, AccountCallback<PayQrCodeResponse> callback) {
        GetPayQrCodeTask task = new GetPayQrCodeTask(context, appKey, callback);
        task.execute(params);
    }

    @Override
    public void queryPayOrder(UserProfile params, AccountCallback<PayQrCodeResponse> callback) {
        QueryPayOrderTask task = new QueryPayOrderTask(context, appKey, callback);
        task.execute(params);
    }
}
