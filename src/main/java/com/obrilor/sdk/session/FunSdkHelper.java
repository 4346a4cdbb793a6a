/*
 * Singleton entry point for login and payment. init stores the context and sets up device and API
 * state, then fetches a gateway response whose data becomes the sign key before it reports
 * success. Each login entry point first stores the caller's callback in SdkSession. It then either
 * logs in directly through payByOrder from a stored AuthResult, or opens BaseActivity with op
 * "login". Payment entry points check the order, store it with its callbacks in SdkSession and
 * open BaseActivity with op "pay"; onPayResult later broadcasts and reports the outcome. setDebug
 * must come before init for the sdk_config host to apply, and init must come before any method
 * that uses the stored context.
 */
package com.obrilor.sdk.session;

import app.account.core.AccountCallback;
import app.account.core.AccountStore;
import app.account.core.ApiConfig;
import app.account.core.MacUserManager;
import app.account.core.SdkSession;
import app.sdk.account.core.model.entity.AuthResult;
import app.sdk.account.core.model.entity.LoginParams;
import app.model.response.Common2Response;
import app.model.response.LoginResponse;
import app.net.task.AccountManager;
import app.util.DeviceUtil;
import app.account.util.ReportUtil;
import tv.api.ApiManager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obrilor.sdk.account.R;
import com.obrilor.sdk.api.PayParams;
import com.obrilor.sdk.internal.ui.BaseActivity;
import com.obrilor.sdk.internal.ui.LoginOptionDialog;
import com.obrilor.sdk.session.callback.InitCallback;
import com.obrilor.sdk.session.callback.LoginCallback;
import com.obrilor.sdk.session.callback.PayCallback;
import com.obrilor.sdk.session.callback.PayCheckCallback;

import java.util.List;

/**
 * FunSdkHelper is the main class.
 * It's mainly used for login and payment.
 * 功能入口类，提供登陆、支付等功能。
 */
public class FunSdkHelper {
    /**
     * Set only by init; broadcasts, activity starts, reports and AccountStore lookups all read it,
     * so those paths need init to have run first.
     */
    private Context mAppContext;
    /**
     * Created lazily on the first getInstance call and then reused.
     */
    private static FunSdkHelper sInstance;
    /**
     * Read by init through isDebug, so changing it after init no longer affects the host choice.
     */
    private boolean mDebug = false;
    /**
     * When true, a failed direct login other than a user cancel goes to the caller's
     * onLoginFailure instead of opening the login page.
     */
    private boolean mSilent;

    // 创建新的sdk实例
    private FunSdkHelper() {

    }

    /**
     * 发送支付完成广播
     *
     * @param success
     */
    private void sendPayCompletedBroadcast(boolean success) {
        // Receivers match on this action string, and the boolean extra "result" carries the pay
        // outcome.
        Intent intent = new Intent("com.obrilor.sdk.ACTION_PAY_COMPLETED");
        intent.putExtra("result", success);
        mAppContext.sendBroadcast(intent);
    }

    /**
     * 按认证信息登陆游戏账户，并上报登陆埋点
     */
    private void payByOrder(AuthResult authResult, final LoginCallback callbackCopy) {
        AuthResult authResult4Pay = authResult;
        // A null auth result is replaced by type 1 with no token, so the device-id report and
        // login path still run.
        if (authResult4Pay == null) {
            authResult4Pay = new AuthResult(
                    1, null, null, null);
        }
        // 认证类型1使用设备id上报
        if (authResult4Pay.getType() == 1) {
            // Type maps to a report code: type 1 reports the device id with 2, type 3 reports the
            // token with 3, and type 2 reports the token with 1. Any other type sends no report,
            // and the same mapping repeats in the success and failure reports.
            ReportUtil.reportStart(mAppContext, DeviceUtil.getDeviceId(), 2);
        } else if (authResult4Pay.getType() == 3) {
            ReportUtil.reportStart(mAppContext, authResult4Pay.getToken(), 3);
        } else if (authResult4Pay.getType() == 2) {
            ReportUtil.reportStart(mAppContext, authResult4Pay.getToken(), 1);
        }
        // Final copy so the anonymous callback below can read the possibly replaced auth result.
        final AuthResult authResultCopy = authResult4Pay;

        // The result arrives asynchronously: on success the caller receives a GameAccount built
        // from the response, and on failure the error is routed as shown below.
        AccountManager.getInstance().registerByPhone(authResult4Pay, new AccountCallback() {
            public void onSuccess(Common2Response response) {
                if (callbackCopy != null) {
                    // The caller is notified before the success report is sent.
                    callbackCopy.onLoginSuccess(new GameAccount(response.getFunUserName(),
                            response.getFunUserType(), response.getGameLoginId(),
                            response.getGamePwd()));
                }
                if (authResultCopy.getType() == 1) {
                    ReportUtil.reportSuccess(mAppContext, DeviceUtil.getDeviceId(), 2);
                } else if (authResultCopy.getType() == 3) {
                    ReportUtil.reportSuccess(mAppContext, authResultCopy.getToken(), 3);
                } else if (authResultCopy.getType() == 2) {
                    ReportUtil.reportSuccess(mAppContext, authResultCopy.getToken(), 1);
                }
            }

            @Override
            public void onSuccess(Object o) {
                // The generic entry point expects a Common2Response and forwards it to the typed
                // overload above.
                onSuccess((Common2Response) o);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // A user cancel reaches the caller's onLoginFailure. Other errors open the login
                // page instead, or in silent mode also reach the caller's onLoginFailure.
                if (errorCode == ErrorCodes.ERROR_USER_CANCELLED) {
                    if (callbackCopy != null) {
                        callbackCopy.onLoginFailure(errorCode, errorMessage);
                    }
                } else {
                    if (!mSilent) {
                        // On this branch the caller's callback is not invoked, and the login page
                        // opens with no prefilled name.
                        FunSdkHelper.this.startLoginActivity(null);
                    } else if (callbackCopy != null) {
                        callbackCopy.onLoginFailure(errorCode, errorMessage);
                    }
                }
                // The failure report is sent after routing, whichever branch ran.
                if (authResultCopy.getType() == 1) {
                    ReportUtil.reportFailure(mAppContext, DeviceUtil.getDeviceId(), 2, errorCode);
                } else if (authResultCopy.getType() == 3) {
                    ReportUtil.reportFailure(mAppContext, authResultCopy.getToken(), 3, errorCode);
                } else if (authResultCopy.getType() == 2) {
                    ReportUtil.reportFailure(mAppContext, authResultCopy.getToken(), 1, errorCode);
                }
            }
        });
    }

    /**
     * isAccountPay is true when called from startPay and false when called from payWithConfirm.
     * NEW_TASK is required by Android because mAppContext may not be an Activity.
     */
    private void startPayActivity(PayParams order, boolean isAccountPay) {
        Intent intent = new Intent(mAppContext, BaseActivity.class);
        intent.putExtra("isAccountPay", isAccountPay);
        intent.putExtra("data", order);
        intent.putExtra("op", "pay");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mAppContext.startActivity(intent);
    }

    private void startLoginActivity(String tourist) {
        Intent intent = new Intent(mAppContext, BaseActivity.class);
        intent.putExtra("op", "login");
        // The "phone" extra is added only for a non-empty name, so both null and "" omit it.
        if (!TextUtils.isEmpty(tourist)) {
            intent.putExtra("phone", tourist);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mAppContext.startActivity(intent);
    }

    public static FunSdkHelper getInstance() {
        if (sInstance == null) {
            sInstance = new FunSdkHelper();
        }
        return sInstance;
    }

    /**
     * 设置是否为debug模式，debug模式下可使用sdk_config中配置的host
     *
     * @param debug
     */
    public void setDebug(boolean debug) {
        // Only takes effect if called before init, which reads the flag once to decide on the host
        // override.
        this.mDebug = debug;
        Log.i("FunSdkHelper", "testDebug, mDebug = " + mDebug);
    }

    /**
     * 设置是否为静默模式，静默模式下登陆失败时不显示登陆页面
     *
     * @param silent
     */
    public void setSilent(boolean silent) {
        this.mSilent = silent;
    }

    /**
     * 支付完成回调，发送支付完成广播并做埋点统计
     *
     * @param result
     */
    public void onPayResult(boolean result) {
        // The broadcast goes out first, whatever the result.
        sendPayCompletedBroadcast(result);
        String account = "";
        // When no account is current, the reports use an empty account name.
        if (getCurrentAccount() == null) {
            account = "";
        } else {
            account = getCurrentAccount().getAccountName();
        }
        // Success and failure are both reported with the code 10.
        if (result) {
            // 支付成功上报
            ReportUtil.reportPaySuccess(mAppContext, account, 10);
        } else {
            ReportUtil.reportPayFailure(mAppContext, account, 10);
        }
    }

    /**
     * 初始化SDK。
     *
     * @param context
     * @param initCallback 可以为null
     */
    public void init(Context context, final InitCallback initCallback) {
        // Every later call that touches the context depends on this assignment.
        mAppContext = context;
        AccountManager.getInstance().setContext(mAppContext);
        // Only in debug mode is a non-empty "host" value from the private "sdk_config" preferences
        // copied into ApiConfig.host; a missing or empty value keeps the existing host.
        if (isDebug()) {
            SharedPreferences pref = mAppContext.getSharedPreferences("sdk_config", Context.MODE_PRIVATE);
            String host = pref.getString("host", null);
            Log.i("sdkdev", "============host: " + host);
            if (!TextUtils.isEmpty(host)) {
                ApiConfig.host = host;
            }
        }
        // DeviceUtil is initialised before the next line reads getDeviceId.
        DeviceUtil.init(mAppContext);
        ApiManager.getInstance().init(mAppContext.getPackageName(), "", DeviceUtil.getDeviceId());
        MacUserManager.INSTANCE.ensureMacAccount(mAppContext);
        // Init only reports success after the gateway answers and its data is stored as the sign
        // key; onInitSuccess receives null.
        AccountManager.getInstance().fetchGateway(new AccountCallback() {
            public void onSuccess(LoginResponse response) {
                // The sign key is stored before the callback runs, so code inside onInitSuccess
                // already sees it set.
                AccountManager.getInstance().setSignKey(response.getData());
                if (initCallback != null) {
                    initCallback.onInitSuccess(null);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Gateway errors are passed to the caller unchanged, and no sign key is stored.
                if (initCallback != null) {
                    initCallback.onInitFailure(errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess(Object o) {
                onSuccess((LoginResponse) o);
            }
        });
    }

    /**
     * 显示登陆页面，可以让用户选择登陆方式
     *
     * @param context  页面显示在context上
     * @param callback
     */
    public void showLoginOptions(Context context, final LoginCallback callback) {
        // The callback is stored before the dialog opens, whichever option the user later picks.
        SdkSession.INSTANCE.setCallback(callback);
        LoginOptionDialog dialog = new LoginOptionDialog(context);
        // This option opens the login page with no prefilled name.
        dialog.addFunOption(R.string.login_option_fun, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLoginActivity(null);
            }
        });
        dialog.addVisitorOption(R.string.login_option_visitor, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // visitorLogin stores the same callback in SdkSession again and then logs in as a
                // visitor.
                visitorLogin(callback);
            }
        });
        dialog.show();
    }

    /**
     * 直接登陆，autoLogin为true时会自动登陆上次使用的账户（如果可用的话），否则将直接显示登陆页面。
     *
     * @param callback 可以为null
     * @param autoLogin 设置为true会自动登陆上次使用的账户
     */
    public void login(LoginCallback callback, boolean autoLogin) {
        // The callback is stored before choosing between direct login and the login page.
        SdkSession.INSTANCE.setCallback(callback);
        LoginAccount lastAccount = AccountStore.INSTANCE.getLatestAccount(mAppContext);
        // A direct login happens only when autoLogin is true, a latest account exists and the
        // store finds its AuthResult. Example: autoLogin false with a saved account skips to the
        // login page, prefilled with that account's name.
        if (autoLogin && lastAccount != null) {
            AuthResult auth = AccountStore.INSTANCE.findAccount(mAppContext, lastAccount);
            if (auth != null) {
                payByOrder(auth, callback);
                return;
            }
        }
        // With no saved account, the login page opens with no prefilled name.
        startLoginActivity(lastAccount == null ? null : lastAccount.getAccountName());
    }

    /**
     * 使用当前登陆的账户执行支付
     *
     * @param order order
     * @param callback callback
     */
    public void pay(PayParams order, PayCallback callback) {
        // Same as startPay with no check callback.
        startPay(order, callback, null);
    }

    /**
     * 以游客身份登陆，结果通过callback返回
     * @param callback
     */
    public void visitorLogin(final LoginCallback callback) {
        SdkSession.INSTANCE.setCallback(callback);
        final List<LoginAccount> accounts = getAccountList();
        // A null or empty list falls through to registering by MAC.
        if (accounts != null && !accounts.isEmpty()) {
            for (LoginAccount a : accounts) {
                // The first stored account of type TYPE_VISITOR triggers a device-id login right
                // away, and the method returns without calling the server.
                if (a.getType() == LoginAccount.TYPE_VISITOR) {
                    payByOrder(new AuthResult(1,
                            DeviceUtil.getDeviceId(), null, null), callback);
                    return;
                }
            }
        }

        // 本地没有游客账户记录时，先请求服务端再登陆
        LoginParams loginParam = new LoginParams(null, null, null);
        // All three login parameters are null here: the visitor account is registered by MAC.
        AccountManager.getInstance().registerByMac(loginParam, new AccountCallback() {
            public void onSuccess(Common2Response response) {
                AuthResult auth = new AuthResult(1,
                        DeviceUtil.getDeviceId(), null, null);
                // After registering, the login uses the device id as a type 1 auth result.
                payByOrder(auth, callback);
            }

            @Override
            public void onSuccess(Object o) {
                onSuccess((Common2Response) o);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // CODE_ACCOUNT_LIMIT (439) is handled like success and goes on to the device-id
                // login; any other code goes to the caller's onLoginFailure.
                if (errorCode == ErrorCodes.CODE_ACCOUNT_LIMIT) {
                    AuthResult auth = new AuthResult(1,
                            DeviceUtil.getDeviceId(), null, null);
                    payByOrder(auth, callback);
                } else {
                    if (callback != null) {
                        callback.onLoginFailure(errorCode, errorMessage);
                    }
                }
            }
        });
    }

    /**
     * 按指定账号进行登陆，account为null时与{@link #login}相同
     *
     * @param account 指定的登陆账号
     * @param callback 可以为null
     * @param autoLogin 为false时直接显示登陆页面
     */
    public void loginWithAccount(LoginAccount account, final LoginCallback callback, boolean autoLogin) {
        SdkSession.INSTANCE.setCallback(callback);
        // A null account hands off to login with the same autoLogin flag.
        if (account == null) {
            login(callback, autoLogin);
            return;
        }
        // With autoLogin false, the login page opens prefilled with this account's name.
        if (!autoLogin) {
            startLoginActivity(account == null ? null : account.getAccountName());
            return;
        }
        AuthResult authResult
                = AccountStore.INSTANCE.findAccount(mAppContext, account);
        // If the store has no auth data for this account, the login page opens prefilled with its
        // name.
        if (authResult == null) {
            startLoginActivity(account == null ? null : account.getAccountName());
            return;
        }
        // Only TYPE_PHONE logs in directly. TYPE_VISITOR (0) and unknown types open the login page
        // with no name, even when stored auth data exists.
        switch (account.getType()) {
            case LoginAccount.TYPE_PHONE:
                payByOrder(authResult, callback);
                break;
            case LoginAccount.TYPE_RESERVED_2:
                break;
            case LoginAccount.TYPE_RESERVED_3:
                break;
            case LoginAccount.TYPE_RESERVED_4:
                break;
            default:
                startLoginActivity(null);
                break;
        }
    }

    /**
     * 打开支付页面执行支付
     *
     * @param order order
     * @param callback callback
     */
    public void payWithConfirm(PayParams order, PayCallback callback) {
        // A null order fails with ERROR_INVALID_PARAM (-1005), and nothing is opened.
        if (order == null) {
            if (callback != null) {
                callback.onPayError(ErrorCodes.ERROR_INVALID_PARAM, null);
            }
            return;
        }

        // No current-account check is made on this path, and the session is stored after the pay
        // page is started.
        startPayActivity(order, false);
        SdkSession.INSTANCE.setSession(order, callback, null);
    }

    /**
     * 使用当前登陆的账户执行支付，订单的账号须与当前账户一致
     *
     * @param order order
     * @param callback callback
     * @param checkCallback 可以为null
     */
    public void startPay(PayParams order, PayCallback callback, PayCheckCallback checkCallback) {
        // Checks run in this order: a null order gives -1005, no current account gives
        // ERROR_NO_ACCOUNT (-1008), and a name mismatch gives -1005. Only when all three pass does
        // the pay page open.
        if (order == null) {
            if (callback != null) {
                callback.onPayError(ErrorCodes.ERROR_INVALID_PARAM, null);
            }
            return;
        }
        LoginAccount currentAccount = getCurrentAccount();
        if (currentAccount == null) {
            if (callback != null) {
                callback.onPayError(ErrorCodes.ERROR_NO_ACCOUNT, null);
            }
            return;
        }
        // Example: an order for "alice" while "alice" is current opens the pay page, while an
        // order for "bob" fails with -1005. TextUtils.equals also treats two null names as equal.
        if (TextUtils.equals(order.getAccountName(), currentAccount.getAccountName())) {
            startPayActivity(order, true);
            SdkSession.INSTANCE.setSession(order, callback, checkCallback);
        } else {
            if (callback != null) {
                callback.onPayError(ErrorCodes.ERROR_INVALID_PARAM, null);
            }
        }
    }

    /**
     * 当前是否为debug模式
     *
     * @return
     */
    public boolean isDebug() {
        // Logs the flag on every call.
        Log.i("FunSdkHelper", "testIsDebug, mDebug = " + mDebug);
        return mDebug;
    }

    /**
     * 获取保存的账户列表
     * @return
     */
    public List<LoginAccount> getAccountList() {
        // Read from AccountStore on each call; no copy is kept here.
        return AccountStore.INSTANCE.listAccounts(mAppContext);
    }

    /**
     * 获取当前已登录成功的账户
     *
     * @return
     */
    public LoginAccount getCurrentAccount() {
        // Looked up in AccountStore on each call, so the result reflects the latest stored login.
        return AccountStore.INSTANCE.getCurrentAccount(mAppContext);
    }

}
