/*
 * Declares the calls to the account and payment server, where each request method is asynchronous
 * and delivers its result to an AccountCallback typed to the reply. setContext and setSignKey
 * configure the implementation, and encrypt and decrypt expose its string conversion. The signed
 * tasks in app.net.task are built with the key, while FetchGatewayTask, which fetches it, is built
 * without one.
 */
package app.account.core;

import android.content.Context;

import app.model.response.Common2Response;
import app.model.response.FunStateResponse;
import app.model.response.LoginListResponse;
import app.model.response.LoginResponse;
import app.model.response.PayQrCodeResponse;
import app.sdk.account.core.model.entity.AuthResult;
import app.sdk.account.core.model.entity.LoginParams;
import app.sdk.account.core.model.entity.NamedRecord;
import app.sdk.account.core.model.entity.UserProfile;

/**
 * 账号与支付服务器的请求接口，由 app.net.task.AccountManager 实现。
 */
public interface AccountApi {
    /**
     * The key that the signed request tasks are constructed with.
     */
    void setSignKey(String signKey);

    void setContext(Context context);

    String encrypt(String str);

    String decrypt(String str);

    void loginByMac(LoginParams params, AccountCallback<Common2Response> callback);

    void loginFunTv(AccountCallback<LoginResponse> callback);

    void loginByAccount(LoginParams params, AccountCallback<Common2Response> callback);

    void registerByMac(LoginParams params, AccountCallback<Common2Response> callback);

    void registerByPhone(AuthResult params, AccountCallback<Common2Response> callback);

    void checkPhoneRegistered(NamedRecord params, AccountCallback<FunStateResponse> callback);

    void requestFunCode(NamedRecord params, AccountCallback<LoginResponse> callback);

    /**
     * Both list queries take LoginParams, and the list tasks read its name, password and code as
     * appCode, account id and price.
     */
    void queryRegisteredAccounts(LoginParams params, AccountCallback<LoginListResponse> callback);

    void queryAccountList(LoginParams params, AccountCallback<LoginListResponse> callback);

    void sendVerifyCode(NamedRecord phoneNo, AccountCallback<LoginResponse> callback);

    void fetchGateway(AccountCallback<LoginResponse> callback);

    /**
     * Both order calls take a UserProfile, and the order tasks map its getters onto order fields
     * that do not match their names.
     */
    void getPayQrCode(UserProfile params, AccountCallback<PayQrCodeResponse> callback);

    void queryPayOrder(UserProfile params, AccountCallback<PayQrCodeResponse> callback);
}
