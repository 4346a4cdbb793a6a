/*
 * Runs payment orders and account login for the host app through one shared instance. init stores
 * the mode and app key, and the account and order methods throw PayException until it has run.
 * createOrder validates the order, shows a loading dialog and makes sure an account is logged in
 * through a login strategy. prepareOrder then registers a payment listener, and startPay asks
 * PayController to create the order. A created order opens PayMixActivity, and the payment outcome
 * reaches the caller's OrderCallback through the listener. The shared loading dialog field is
 * cleared when creation ends or fails.
 */
package com.pridelix.wspay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.pridelix.wspay.login.AccountLoginStrategy;
import com.pridelix.wspay.login.LoginStrategyFactory;
import com.pridelix.wspay.model.account.AccountController;
import com.pridelix.wspay.model.util.DeviceInfo;
import com.pridelix.wspay.model.util.Logger;
import com.pridelix.wspay.model.config.ApiUrls;
import com.pridelix.wspay.model.config.LoadCallback;
import com.pridelix.wspay.model.net.ResultCallback;
import com.pridelix.wspay.model.order.OrderCreateEntity;
import com.pridelix.wspay.model.order.OrderCreateRevalEntity;
import com.pridelix.wspay.model.order.OrderEntity;
import com.pridelix.wspay.model.order.PayController;
import com.pridelix.wspay.model.order.PayListener;
import com.pridelix.wspay.ui.account.AccountManagerActivity;
import com.pridelix.wspay.ui.pay.PayMixActivity;
import com.pridelix.wspay.ui.view.LoadingDialog;

public class WsPaySdk {

    /**
     * Null until init runs. Its presence is the test for whether the SDK was initialized, and
     * createOrder copies it into each order as the key.
     */
    private String appKey;

    // 0: debug mode, 1: online mode
    private int mode = 1;

    /**
     * Dialog for the order being created. showLoading replaces it and dismissLoading hides and
     * nulls it, so only the latest dialog is tracked.
     */
    private LoadingDialog loadingDialog;

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile WsPaySdk instance;

    private WsPaySdk() {

    }

    /**
     * Sends the order to PayController and, once it is created, opens the payment screen. A failed
     * create is reported to orderCallback, except that error code 4 first runs a login and retries
     * once. A null entity only hides the loading dialog and makes no call to orderCallback.
     */
    private void startPay(final Context context, final OrderCreateEntity entity, final boolean isDebugMode, final String thirdPackageName, final OrderCallback orderCallback) {
        if (entity == null) {
            dismissLoading();
            return;
        }
        PayController.createOrder(context, isDebugMode, entity, new ResultCallback() {
            // Per-callback flag, so a code-4 error triggers at most one login-and-retry. The
            // retry reuses this callback, so the flag stays set.
            private boolean ensureRetry = false;

            @Override
            public void onSuccess(Object res) {
                onOrderCreated((OrderCreateRevalEntity) res);
            }

            @Override
            public void onError(int errCode, Exception e) {
                dismissLoading();

                // Codes other than 4 end the flow with a toast and an error to the order callback.
                // Code -1 gets a fixed busy message,
                // and anything else gets the failure text plus the exception message when there is
                // one.
                if (errCode != 4) {
                    String errmsg = "";
                    if (errCode == -1) {
                        errmsg = "系统繁忙，请稍后重试";
                    } else {
                        String message = e.getMessage();
                        if (message != null && !message.equals("")) {
                            errmsg = "：" + message;
                        }
                        errmsg = "创建订单失败" + errmsg;
                    }
                    Toast.makeText(context, errmsg,
                            Toast.LENGTH_LONG).show();
                    // The order callback receives the same text the toast showed.
                    orderCallback.onError(errCode, errmsg);
                    return;
                }
                // on code 4, ensure the login once and create the order again
                if (!ensureRetry) {
                    ensureRetry = true;
                    final ResultCallback retryCallback = this;
                    // Strategy 0 tries third-party login and falls back to the login screen. A
                    // login error here is passed to the order callback.
                    LoginStrategyFactory.getStrategy(0)
                            .ensureLogin(context, new PayCallback() {
                                @Override
                                public void onSuccess(String wsId, String nikeName) {
                                    PayController.createOrder(context, isDebugMode, entity, retryCallback);
                                }

                                @Override
                                public void onError(int errCode, String errMsg) {
                                    orderCallback.onError(errCode, errMsg);
                                }
                            });
                } else {
                    orderCallback.onError(errCode, "创建订单失败");
                }

            }

            // Hides the dialog and starts PayMixActivity with four extras: the server reply, the
            // request entity, the caller's package and the debug flag. A null reply only shows the
            // busy toast, so orderCallback gets no call for it. FLAG_ACTIVITY_NEW_TASK lets a
            // non-Activity context start the screen.
            public void onOrderCreated(OrderCreateRevalEntity resEntity) {
                dismissLoading();
                if (resEntity == null) {
                    Toast.makeText(context,
                            "系统繁忙，请稍后重试", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(context, PayMixActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("OrderCreateResEntity", resEntity);
                    intent.putExtra("entity", entity);
                    intent.putExtra("thirdPackageName", thirdPackageName);
                    intent.putExtra("isDebug", mode == 0);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Registers a PayListener that turns the payment outcome into OrderCallback calls, then copies
     * the OrderEntity into an OrderCreateEntity and starts creation. The listener is added first,
     * so it is in place before any payment screen opens.
     */
    private void prepareOrder(final Context context, final OrderEntity entity, final OrderCallback orderCallback) {
        PayController.addListener(new PayListener() {
            @Override
            public boolean onOrderPaid(String orderId) {
                orderCallback.onSuccess(orderId);
                return true;
            }

            @Override
            public boolean onOrderCancelled(String orderId) {
                // A cancelled payment is reported as an error with the fixed code 100 and the
                // order id in the message.
                orderCallback.onError(100,"cancel pay order = " + orderId);
                return true;
            }

            @Override
            public boolean onOrderFailed(int errCode, String errMsg) {
                orderCallback.onError(errCode, errMsg);
                return true;
            }
        });

        // Price and count become strings by concatenation with "". proType and payType carry over
        // the shopId-based values set in createOrder.
        OrderCreateEntity order = new OrderCreateEntity();
        order.setPrice(entity.getPrice() + "");
        order.setProName(entity.getProName());
        order.setProNum(entity.getProNum() + "");
        order.setSellerOrderCode(entity.getSellerOrderCode());
        order.setAppKey(entity.getKey());
        order.setNote(entity.getNote());
        order.setProType(entity.getProType());
        order.setPayType(entity.getPayType());
        // The debug flag comes from mode, so only mode 0 creates orders in debug mode.
        startPay(context, order, mode == 0, entity.getPackageName(), orderCallback);
    }

    private void showLoading(Context context, String msg) {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    /**
     * Rejects an order before any network call. The order number must be 1 to 32 characters of
     * letters, digits, underscore, pipe or hyphen. The shop name must be 1 to 30 characters, money
     * within 0.009 and 99999, and shopCount within 1 and 9999. Any breach throws PayException.
     */
    private void checkOrder(Order order) {
        if (order == null) {
            throw new PayException("Order is null");
        }

        if (order.getOrderNumber() == null) {
            throw new PayException("OrderNum is null");
        }

        if (order.getOrderNumber().length() > 32 || !order.getOrderNumber().matches("^[a-z0-9A-Z_|-]+$")) {
            throw new PayException(
                    "OrderNum is illegal, regulation:^[a-z0-9A-Z_|-]+$ and less 32 characters");
        }

        if (TextUtils.isEmpty(order.getShopName()) || order.getShopName().length() > 30) {
            throw new PayException("shopName is illegal, it is null or more than 30 characters");
        }

        // With 0.009 as the floor, 0.01 passes and 0.005 fails; 99999 itself is allowed.
        if (order.getMoney() < 0.009 || order.getMoney() > 99999) {
            throw new PayException("Order money is illegal,regulation:  0.01 <= money <= 99999");
        }

        if (order.getShopCount() < 1 || order.getShopCount() > 9999) {
            throw new PayException(
                    "order shopCount is not valid,regulation: 1 <= shopCount <= 9999");
        }
    }

    /**
     * Can be called more than once: after the first call the field is null and later calls do
     * nothing.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /**
     * Builds the single instance lazily with double-checked locking, so only the first calls
     * contend for the class lock.
     */
    public static WsPaySdk getInstance() {
        if (instance == null) {
            synchronized (WsPaySdk.class) {
                if (instance == null) {
                    instance = new WsPaySdk();
                }
            }
        }
        return instance;
    }

    /**
     * True when a non-empty login token is stored locally; the server is not asked.
     */
    public boolean isLoggedIn(Context context) {
        if (appKey == null) {
            throw new PayException("must init pay sdk");
        }
        return !TextUtils.isEmpty(AccountController.getLoginToken(context));
    }

    public String getWsId(Context context) {
        if (appKey == null) {
            throw new PayException("must init pay sdk");
        }
        return AccountController.getWsId(context);
    }

    /**
     * Passes strategy 0, 1 or 2 unchanged to the factory and rejects anything else with
     * PayException before the factory is reached. Type 0 tries third-party login and falls back to
     * the login screen. Type 1 always opens the login screen. Type 2 tries third-party login and
     * reports its error. The chosen strategy reports the account to payCallback.
     */
    public void queryAccountInfo(Context context, int strategy, PayCallback payCallback) {
        if (appKey == null) {
            throw new PayException("must init pay sdk");
        }

        if (payCallback == null) {
            throw new PayException("wsAccountInfoCallBack can not be null");
        }

        int accTokenStrategy;
        switch (strategy) {
            case 0:
                accTokenStrategy = 0;
                break;
            case 1:
                accTokenStrategy = 1;
                break;
            case 2:
                accTokenStrategy = 2;
                break;
            default:
                throw new PayException("can not support type = " + strategy);
        }
        AccountLoginStrategy accountLoginStrategy = LoginStrategyFactory.getStrategy(accTokenStrategy);
        accountLoginStrategy.ensureLogin(context, payCallback);
    }

    /**
     * Binds the assist service, then stores mode and appKey. The bind result is only logged, so
     * init completes even when binding fails. Because appKey is set last, a throw from the null
     * checks leaves the SDK uninitialized.
     */
    public void init(Context context, int mode, String appKey) {
        if (context == null) {
            throw new PayException("context can be not null");
        }

        if (appKey == null) {
            throw new PayException("app key can be not null");
        }

        boolean result = ApiUrls.bindAssistService(context, new LoadCallback() {
            @Override
            public void onDisconnected() {

            }

            @Override
            public void onConnected() {

            }
        });
        Logger.log("WsPaySdk", "result = " + result);
        this.mode = mode;
        this.appKey = appKey;
    }

    public void queryAccount(Context context, PayCallback wsPayAccountCallBack) {
        queryAccountInfo(context, 0, wsPayAccountCallBack);
    }

    /**
     * Mode 0 demands a shopId and mode 1 blanks it, which decides payType below. The callback,
     * initialization and order are all checked before the loading dialog appears, so a throw
     * leaves no dialog on screen. With no stored wsId or token, a strategy 0 login runs first;
     * otherwise prepareOrder runs at once.
     */
    public void createOrder(final Context context, final Order order, final OrderCallback wsPayOrderCallBack) {
        if (mode == 0) {
            if (TextUtils.isEmpty(order.getShopId())) {
                throw new IllegalArgumentException("debugCallback mode, debugCallback url can not be null");
            }
        } else if (mode == 1) {
            order.setShopId("");
        }

        if (wsPayOrderCallBack == null) {
            throw new IllegalArgumentException("wsPayOrderCallBack can not be null");
        }

        if (appKey == null) {
            throw new PayException("must init pay sdk");
        }
        checkOrder(order);
        showLoading(context, "正在创建订单...");
        final OrderEntity entity = new OrderEntity();
        entity.setNote(order.getNote());
        entity.setPrice(order.getMoney());
        entity.setProNum(order.getShopCount());
        entity.setProName(order.getShopName());
        entity.setSellerOrderCode(order.getOrderNumber());
        entity.setKey(appKey);
        entity.setUid(DeviceInfo.getUid());
        entity.setPackageName(context.getPackageName());
        entity.setProType(order.getShopId());
        // payType is 1 for a non-empty shopId and 0 for an empty one, so every order in mode 1
        // gets 0.
        entity.setPayType(TextUtils.isEmpty(order.getShopId()) ? 0 : 1);
        if (TextUtils.isEmpty(AccountController.getWsId(context)) ||
                TextUtils.isEmpty(AccountController.getLoginToken(context))) {
            queryAccount(context, new PayCallback() {
                @Override
                public void onSuccess(String wsId, String nickName) {
                    prepareOrder(context, entity, wsPayOrderCallBack);
                }

                // The toast gets the "联合登录失败" prefix, but the callback receives only the
                // colon-prefixed message, or the raw errorMsg for code -1.
                @Override
                public void onError(int errorCode, String errorMsg) {
                    dismissLoading();
                    String message;
                    if (errorCode == -1) {
                        message = "系统繁忙，请稍后重试";
                    } else {
                        if (errorMsg != null && !errorMsg.equals("")) {
                            errorMsg = "：" + errorMsg;
                        } else {
                            errorMsg = "";
                        }
                        message = "联合登录失败" + errorMsg;
                    }
                    Toast.makeText(context, message,
                            Toast.LENGTH_LONG).show();
                    wsPayOrderCallBack.onError(errorCode, errorMsg);
                }
            });
        } else {
            prepareOrder(context, entity, wsPayOrderCallBack);
        }

    }

    /**
     * Logs the stored account out with a null callback when a token is present; with no token it
     * does nothing. isLoggedIn throws first if init has not run.
     */
    public void autoLogin(Context context) {
        if (isLoggedIn(context)) {
            AccountController.logout(context, AccountController.getWsId(context), AccountController.getLoginToken(context), null);
        }
    }

    public String getToken(Context context) {
        if (appKey == null) {
            throw new PayException("must init pay sdk");
        }
        return AccountController.getLoginToken(context);
    }

    /**
     * Unlike the other screen launches here, no FLAG_ACTIVITY_NEW_TASK is added to this intent.
     */
    public void openAccountManager(Context context) {
        if (appKey == null) {
            throw new PayException("must init pay sdk");
        }
        context.startActivity(new Intent(context, AccountManagerActivity.class));
    }

}
