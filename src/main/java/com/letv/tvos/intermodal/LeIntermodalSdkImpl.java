/*
 * Implements the SDK's operations on top of the login and payment modules. init sets up the
 * context provider, SDK configuration and core bootstrap. Every other operation first asks the
 * login module whether a user is signed in. In the callback it either continues directly, by
 * reporting the user, starting a payment or querying VIP status, or routes to the login dialog
 * activity, passing along the pending request. payCpWithParams, payCpWithOrder and getLeVipStatus
 * first give up with a short toast when no network is available.
 */
package com.letv.tvos.intermodal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.letv.core.image.CoreBootstrap;
import com.letv.core.utils.ContextProvider;
import com.letv.coresdk.utils.NetWorkTypeUtils;
import com.letv.tvos.intermodal.config.SdkConfig;
import com.letv.tvos.intermodal.login.LeLoginSdk;
import com.letv.tvos.intermodal.login.activity.LeLoginDialogActivity;
import com.letv.tvos.intermodal.login.listener.LeCheckLoginCallback;
import com.letv.tvos.intermodal.login.listener.LeLoginCallback;
import com.letv.tvos.intermodal.login.model.UserInfo;
import com.letv.tvos.intermodal.pay.LePayGateway;
import com.letv.tvos.intermodal.pay.http.parameter.CpCreateOrderParameter;
import com.letv.tvos.intermodal.pay.http.parameter.LetvCreateOrderParameter;
import com.letv.tvos.intermodal.pay.listener.OnLePayListener;
import com.letv.tvos.intermodal.pay.listener.OnLeVipListener;

public class LeIntermodalSdkImpl {

    public void setDebug(boolean isDebug) {
        SdkConfig.setDebug(isDebug);
    }

    public void init(Context context) {
        ContextProvider.initIfNotInited(context);
        SdkConfig.init(context);
        CoreBootstrap.init(context);
    }

    /**
     * Same steps as init, except that SdkConfig also receives the app key and secret.
     */
    public void initWithKeys(Context context, String aKey, String aSecret) {
        ContextProvider.initIfNotInited(context);
        SdkConfig.initWithKeys(context, aKey, aSecret);
        CoreBootstrap.init(context);
    }

    private void checkLogin(Context context, LeCheckLoginCallback callback) {
        // getInstance is called only for its effect; its return value is not kept, and checkLogin
        // is then called statically.
        LeLoginSdk.getInstance();
        com.letv.tvos.intermodal.login.LeLoginSdk.checkLogin(context, callback);
    }

    public void login(final Activity activity, final LeLoginCallback callback) {
        checkLogin(activity, new LeCheckLoginCallback() {

            @Override
            public void onCheckLogin(boolean isLogin, final UserInfo userInfo) {
                // When a user is already signed in, the caller's callback gets onLeLoginSuccess
                // with that user at once; otherwise LeLoginSdk.login runs the login with the same
                // callback.
                if (isLogin) {
                    callback.onLeLoginSuccess(userInfo);
                } else {
                    LeLoginSdk.login(activity, callback);
                }
            }
        });

    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        com.letv.tvos.intermodal.login.LeLoginSdk.onActivityResult(requestCode, resultCode, data);
    }

    public void payCpWithParams(final Context context, final String orderId, final String productName, final String productDesc, final String price, final int isThird, final String exStr, final OnLePayListener listener) {

        // Without network a short toast is shown and the method returns; the listener is never
        // called in this case.
        if (!NetWorkTypeUtils.isNetAvailable(context)) {
            Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        checkLogin(context, new LeCheckLoginCallback() {

            @Override
            public void onCheckLogin(boolean isLogin, UserInfo userInfo) {
                // The order is built inside the callback, after the login check, and exStr becomes
                // its custom parameter.
                CpCreateOrderParameter orderParameter = new CpCreateOrderParameter(orderId, productName, productDesc, price, isThird);
                orderParameter.setCustomParam(exStr);
                if (isLogin) {
                    LePayGateway.getInstance().startCpPay(context, orderParameter, listener);
                } else {
                    // With no user signed in, the order and listener go to the login dialog
                    // activity instead of the payment gateway.
                    LeLoginDialogActivity.startForPay(context, orderParameter, listener);
                }
            }
        });

    }

    /**
     * 发起Cp支付
     */
    @Deprecated
    public void payCpWithOrder(final Context context, final CpCreateOrderParameter orderParams, final OnLePayListener listener) {
        if (!NetWorkTypeUtils.isNetAvailable(context)) {
            Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        checkLogin(context, new LeCheckLoginCallback() {

            @Override
            public void onCheckLogin(boolean isLogin, UserInfo userInfo) {
                if (isLogin) {
                    LePayGateway.getInstance().startCpPay(context, orderParams, listener);
                } else {
                    LeLoginDialogActivity.startForPay(context, orderParams, listener);
                }
            }
        });

    }

    @Deprecated
    public void payLetvWithOrder(final Context context, final LetvCreateOrderParameter orderParams, final OnLePayListener listener) {

        // This method makes no network check; it goes straight to the login check and then to
        // startLetvPay or the login dialog.
        checkLogin(context, new LeCheckLoginCallback() {

            @Override
            public void onCheckLogin(boolean isLogin, UserInfo userInfo) {
                if (isLogin) {
                    LePayGateway.getInstance().startLetvPay(context, orderParams, listener);
                } else {
                    LeLoginDialogActivity.startForPay(context, orderParams, listener);
                }
            }
        });

    }

    public void getLeVipStatus(final Context context, final OnLeVipListener listener) {
        if (!NetWorkTypeUtils.isNetAvailable(context)) {
            Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        checkLogin(context, new LeCheckLoginCallback() {

            @Override
            public void onCheckLogin(boolean isLogin, UserInfo userInfo) {
                if (isLogin) {
                    LePayGateway.getInstance().queryVipStatus(context, listener);
                } else {
                    // With no user signed in, the listener is handed to the login dialog activity
                    // through startForVip rather than querying the gateway.
                    LeLoginDialogActivity.startForVip(context, listener);
                }

            }
        });
    }

}
