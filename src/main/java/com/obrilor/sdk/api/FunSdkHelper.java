/*
 * Gives an app one shared object for account login, visitor login and paying an order, passing
 * each request to internal helpers and reporting back through the caller's callbacks. funInit
 * stores the application context that the screen, account and broadcast methods rely on, so it
 * must run before them. Login paths either open the BaseActivity login screen, prefilled with an
 * account name when one is known, or go through funLogin, which runs the request asynchronously.
 * Payment checks the order against the default account before opening the pay screen, and
 * funOnPayOrderCompleted closes it by broadcast.
 */
package com.obrilor.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.obrilor.sdk.a.i;
import com.obrilor.sdk.a.m;
import com.obrilor.sdk.account.R;
import com.obrilor.sdk.api.callback.IFunInitCallback;
import com.obrilor.sdk.api.callback.IFunLoginCallback;
import com.obrilor.sdk.api.callback.IFunPayOrderCallback;
import com.obrilor.sdk.api.callback.IFunPayResultCallback;
import com.obrilor.sdk.internal.a.a.d;
import com.obrilor.sdk.internal.a.b.a;
import com.obrilor.sdk.internal.a.b.b;
import com.obrilor.sdk.internal.b.g;
import com.obrilor.sdk.internal.b_2;
import com.obrilor.sdk.internal.c;
import com.obrilor.sdk.internal.ui.BaseActivity;

import java.util.List;

public class FunSdkHelper {
    /**
     * Only stored and returned by testDebug and testIsDebug; nothing else here reads it.
     */
    private boolean mDebug = false;
    private Context mAppContext;
    /**
     * Set by funIsHall; when it is true, a failed login other than code -1006 does not open the
     * login screen.
     */
    private boolean mIsHall;

    private static FunSdkHelper sHelper = null;

    private void closePayOrderView(boolean flag) {
        // The pay result travels as the boolean extra "result" on this action, sent through the
        // application context.
        Intent intent = new Intent("com.obrilor.sdk.ACTION_PAY_COMPLETED");
        intent.putExtra("result", flag);
        mAppContext.sendBroadcast(intent);
    }

    private void funLogin(d request, final IFunLoginCallback callback) {
        // A null request is replaced by d(1, null, null, null), which takes the first branch
        // below.
        if (request == null) {
            request = new d(1, null, null, null);
        }

        // The same three-way mapping on request.a() is used before the call and in both outcomes:
        // 1 passes m.a() with 2, 3 passes request.b() with 3, and 2 passes request.b() with 1; any
        // other value makes none of these calls.
        if(request.a() == 1) {
            i.a(mAppContext, m.a(), 2);
        } else if(request.a() == 3) {
            i.a(mAppContext, request.b(), 3);
        } else if(request.a() == 2) {
            i.a(mAppContext, request.b(), 1);
        }

        // A final copy is needed because the anonymous callback reads the request, and the
        // parameter itself may have been reassigned above.
        final d requestTmp = request;
        g.a().a(request, new b_2<b>() {

            @Override
            public void onFailure(int code, String message) {
                // Only code -1006 reaches the caller's onLoginFailed; any other failure leaves the
                // callback unnotified and opens the login screen instead, unless hall mode is on.
                if (code == -1006) {
                    if (callback != null) {
                        callback.onLoginFailed(code, message);
                    }
                } else {
                    if (!mIsHall) {
                        showLoginView(null);
                    }
                }
                if(requestTmp.a() == 1) {
                    i.a(mAppContext, m.a(), 2, code);
                } else if(requestTmp.a() == 3) {
                    i.a(mAppContext, requestTmp.b(), 3, code);
                } else if(requestTmp.a() == 2) {
                    i.a(mAppContext, requestTmp.b(), 1, code);
                }
            }

            @Override
            public void onSuccess(b result) {
                if (callback != null) {
                    callback.onLoginSuccess(new GameAccount(result.a(), result.b(), result.c(), result.d()));
                }

                if(requestTmp.a() == 1) {
                    i.b(mAppContext, m.a(), 2);
                } else if(requestTmp.a() == 3) {
                    i.b(mAppContext, requestTmp.b(), 3);
                } else if(requestTmp.a() == 2) {
                    i.b(mAppContext, requestTmp.b(), 1);
                }
            }
        });
    }

    public static FunSdkHelper getInstance() {
        // Created on the first call and shared after that; the instance holds no context until
        // funInit runs.
        if (sHelper == null) {
            sHelper = new FunSdkHelper();
        }
        return sHelper;
    }

    private void showLoginView(String account) {
        Intent intent = new Intent(mAppContext, BaseActivity.class);
        intent.putExtra("op", "login");
        if (!TextUtils.isEmpty(account)) {
            intent.putExtra("phone", account);
        }
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mAppContext.startActivity(intent);
    }

    private void showPayOrderView(PayOrderData data) {
        Intent intent = new Intent(mAppContext, BaseActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("op", "pay");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mAppContext.startActivity(intent);
    }

    private FunSdkHelper() {
    }

    public List<UserAccount> funGetAllAccount() {
        return com.obrilor.sdk.internal.d.INSTANCE.a(mAppContext);
    }

    public UserAccount funGetDefAccount() {
        return com.obrilor.sdk.internal.d.INSTANCE.b(mAppContext);
    }

    public void funInit(Context context, final IFunInitCallback callback) {
        mAppContext = context;

        g.a().a(mAppContext);
        if (TextUtils.isEmpty(com.obrilor.sdk.internal.d.INSTANCE.d(mAppContext))) {
            g.a().b(null);
        }

        g.a().a(new b_2<a>() {
            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onInitFailed(code, msg);
                }
            }

            @Override
            public void onSuccess(a result) {
                // On success, result.a() is handed to g.a().a before onInitSuccess is called,
                // always with null.
                g.a().a(result.a());
                if (callback != null) {
                    callback.onInitSuccess(null);
                }
            }
        });
    }

    public void funIsHall(boolean param) {
        mIsHall = param;
    }

    /**
     * 处理支付结果
     *
     * @param result true为成功
     */
    public void funOnPayOrderCompleted(boolean result) {
        closePayOrderView(result);
        // Both branches read the default account's name directly, so a default account must exist
        // when this is called.
        if(result) {
            i.f(mAppContext, funGetDefAccount().getAccountName(), 10);
        }else {
            i.g(mAppContext, funGetDefAccount().getAccountName(), 10);
        }
    }

    /**
     * 支付，需要登录后才能支付
     */
    public void funPayOrder(PayOrderData data, IFunPayOrderCallback callback) {
        funPayOrder(data, callback, null);
    }

    public void funPayOrder(PayOrderData data, IFunPayOrderCallback callback, IFunPayResultCallback callback1) {
        // Failure codes: -1005 for a null order or one whose account name differs from the default
        // account's, and -1008 when there is no default account; each returns before any screen
        // opens.
        if (null == data) {
            if (null != callback) {
                callback.onPayOrderFailed(-1005, null);
            }
            return;
        }

        UserAccount account = funGetDefAccount();
        if (null == account) {
            if (null != callback) {
                callback.onPayOrderFailed(-1008, null);
            }
            return;
        } else if (!TextUtils.equals(data.getAccountName(), account.getAccountName())) {
            if (null != callback) {
                callback.onPayOrderFailed(-1005, null);
            }
            return;
        }

        // The pay screen gets the order as an extra, and the order and both callbacks go to
        // c.INSTANCE.a; callback1 is null when the two-argument overload is used.
        showPayOrderView(data);
        c.INSTANCE.a(data, callback, callback1);
    }

    public void funShowLoginOptions(Context ctx, final IFunLoginCallback callback) {
        c.INSTANCE.a(callback);
        // The dialog is built from the caller's context rather than the application context; its
        // first button opens the login screen and its second runs visitor login with the same
        // callback.
        com.obrilor.sdk.internal.ui.c dialog = new com.obrilor.sdk.internal.ui.c(ctx);
        dialog.a(R.string.login_option_fun, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginView(null);
            }
        });

        dialog.b(R.string.login_option_visitor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                funVistorLogin(callback);
            }
        });

        dialog.show();
    }

    public void funUserLogin(UserAccount account, IFunLoginCallback callback, boolean autoLogin) {
        c.INSTANCE.a(callback);
        // A null account falls back to the overload that reads the stored account; otherwise,
        // without auto login, the login screen opens prefilled with the account name.
        if (account == null) {
            funUserLogin(callback, autoLogin);
        } else {
            if (!autoLogin) {
                String phone = account != null ? account.getAccountName() : null;
                showLoginView(phone);
            } else {
                // With auto login a request is built from stored data, and if none can be built
                // the login screen opens prefilled. Type 1 logs in directly, types 2 to 4 do
                // nothing here, and any other type opens an empty login screen.
                d request = com.obrilor.sdk.internal.d.INSTANCE.a(mAppContext, account);
                if (null == request) {
                    String phone = account != null ? account.getAccountName() : null;
                    showLoginView(phone);
                } else {
                    switch (account.getType()) {
                        case 1:
                            funLogin(request, callback);
                            break;
                        case 2:
                        case 3:
                        case 4:
                            break;
                        default:
                            showLoginView(null);
                            break;
                    }
                }
            }
        }
    }

    public void funUserLogin(final IFunLoginCallback callback, boolean autoLogin) {
        c.INSTANCE.a(callback);
        UserAccount account = com.obrilor.sdk.internal.d.INSTANCE.c(mAppContext);
        // Auto login runs only when a stored account exists and a request can be built from it;
        // every other case falls through to the login screen, prefilled when an account was found.
        if (autoLogin && null != account) {
            d request = com.obrilor.sdk.internal.d.INSTANCE.a(mAppContext, account);
            if(null != request) {
                funLogin(request, callback);
                return;
            }
        }

        String phone = null == account ? null : account.getAccountName();
        showLoginView(phone);
    }

    public void funVistorLogin(final IFunLoginCallback callback) {
        c.INSTANCE.a(callback);
        List<UserAccount> users = funGetAllAccount();
        if (null != users && !users.isEmpty()) {
            boolean hasVistor = false;
            // One type 0 account is enough: the scan stops there and logs in with d(1, m.a(),
            // null, null) without a new visitor request.
            for (UserAccount user : users) {
                // type 0 is a visitor account
                if (user.getType() == 0) {
                    hasVistor = true;
                    break;
                }
            }

            if (hasVistor) {
                d request = new d(1, m.a(), null, null);
                funLogin(request, callback);
                return;
            }
        }

        com.obrilor.sdk.internal.a.a.c visitorRequest = new com.obrilor.sdk.internal.a.a.c(null, null, null);
        g.a().a(visitorRequest, new b_2<b>() {
            @Override
            public void onFailure(int code, String message) {
                // Success and failure code 439 both continue with the same d(1, m.a(), null, null)
                // login, so the result then comes through funLogin; other codes go straight to
                // onLoginFailed.
                if (code == 439) {
                    d request = new d(1, m.a(), null, null);
                    funLogin(request, callback);
                } else if (callback != null) {
                    callback.onLoginFailed(code, message);
                }
            }

            @Override
            public void onSuccess(b result) {
                d request = new d(1, m.a(), null, null);
                funLogin(request, callback);
            }
        });
    }

    public void testDebug(boolean val) {
        mDebug = val;
    }

    public boolean testIsDebug(){
        return mDebug;
    }
}
