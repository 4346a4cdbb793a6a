/*
 * Sends the SDK's order requests to the AMS server and passes the results to caller callbacks and
 * to the listeners kept in PayListenerRegistry. Each request method reads wsId and the login token
 * from AccountController, serializes its payload with Gson into a clientInfo string, and posts
 * these three form parameters through RequestSender. Every anonymous callback keeps its own retry
 * counter and resends the same parameter map on error code 6 before passing the error on. A PAID
 * query status, a successful payByGd and the createOrder cases it selects call notifyPaid. payByGd
 * failures, and createOrder failures with notifyOnPaid set, call notifyFailed.
 */
package com.pridelix.wspay.model.order;

import android.content.Context;
import android.text.TextUtils;

import com.pridelix.wspay.model.account.AccountController;
import com.pridelix.wspay.model.util.Logger;
import com.pridelix.wspay.model.util.SdkVersion;
import com.pridelix.wspay.model.net.RequestSender;
import com.pridelix.wspay.model.net.ResultCallback;
import com.pridelix.wspay.model.config.ApiUrls;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields. All per-request state, such as the retry counter and the parameter map, lives
 * in each call's anonymous callback.
 */
public class PayController {

    /**
     * 查询支付信息
     * @param context Context
     * @param orderInfo OrderInfo
     * @param callback ResultCallback
     */
    public static void queryPayInfo(final Context context, final OrderInfo orderInfo,
            final ResultCallback<Map<String, String>> callback) {
        // The URL is built on every call and captured by the callback, so retries hit the same
        // address.
        final String url = ApiUrls.buildAmsUrl(context, "/ams/is/pay/queryPayInfo");
        String wsId = AccountController.getWsId(context);
        String loginToken = AccountController.getLoginToken(context);
        // Final because the retry path resends exactly this map object from inside the callback.
        final Map<String, String> params = new HashMap<>();
        Gson gson = new Gson();
        // orderInfo is serialized whole, so every field Gson finds becomes a key in the clientInfo
        // JSON string.
        String json = gson.toJson(orderInfo);
        params.put("clientInfo", json);
        params.put("wsId", wsId);
        params.put("loginToken", loginToken);
        // The TypeToken keeps the generic arguments, so RequestSender can parse the reply into a
        // Map<String, String>. Map.class alone would lose them.
        final Type type = (new TypeToken<Map<String, String>>() {
        }).getType();
        RequestSender.request(context, context, url, params, false, type,
                new ResultCallback<Map<String, String>>() {

                    // Shared by all attempts, because this same instance is passed back on retry.
                    // Code 6 with the count at 2 resends and drops it to 1, the next code 6
                    // resends and drops it to 0, and a third code 6 reaches the caller, so at most
                    // three requests go out.
                    private int retryCount = 2; // try 3 time in fact

                    @Override
                    public void onSuccess(Map<String, String> t) {
                        // The caller's callback runs first, so registry listeners are told only
                        // after it returns.
                        if (callback != null) {
                            callback.onSuccess(t);
                        }

                        String status = t.get("status");
                        // Exact, case-sensitive match. Any other status notifies no listener.
                        if (status.equals("PAID")) {
                            PayListenerRegistry.notifyPaid(orderInfo.getOrderCode());
                        }

                    }

                    @Override
                    public void onError(int code, Exception e) {
                        Logger.d("PayController",
                                "code = " + code + "," + e.toString() + ", url = " + url);
                        // Any code other than 6 goes straight to the caller. The return keeps a
                        // retried error from also reaching the caller.
                        if (code == 6 && retryCount >= 1) {
                            RequestSender.request(context, context, url, params, false, type, this);
                            retryCount--;
                            return;
                        }

                        if (callback != null) {
                            callback.onError(code, e);
                        }
                    }

                });
    }

    /**
     * 取消订单
     * @param context Context
     * @param orderCode String
     * @param callback ResultCallback
     */
    public static void cancelOrder(final Context context, final String orderCode,
            final ResultCallback<String> callback) {
        final String url = ApiUrls.buildAmsUrl(context, "/ams/is/pay/cancelOrder");
        String wsId = AccountController.getWsId(context);
        String loginToken = AccountController.getLoginToken(context);
        // The map first holds only orderCode, so Gson yields a JSON object such as
        // {"orderCode":"A1"}. That JSON is already a finished string, so clearing the map and
        // reusing it for the form parameters leaves it unchanged.
        Map<String, String> map = new HashMap<>();
        map.put("orderCode", orderCode);
        Gson gson = new Gson();
        String json = gson.toJson(map);
        map.clear();
        map.put("clientInfo", json);
        map.put("wsId", wsId);
        map.put("loginToken", loginToken);
        final Type requestType = (new TypeToken<String>() {
        }).getType();
        // The same map object under a final name, so the callback can resend it on retry.
        final Map<String, String> paramsMap = map;
        RequestSender.request(context, context, url, paramsMap, false, requestType,
                new ResultCallback<String>() {

                    // Same retry budget and trace as in queryPayInfo.
                    private int retryCount = 2; // try 3 time in fact

                    @Override
                    public void onError(int code, Exception e) {
                        Logger.d("payCancel",
                                url + loggableParams(paramsMap).toString() + "--onRequestFail--" + e.toString());
                        Logger.info("PayController", "code = " + code + "," + e.toString());
                        if (code == 6 && retryCount >= 1) {
                            RequestSender
                                    .request(context, context, url, paramsMap, false, requestType,
                                            this);
                            retryCount--;
                        } else {
                            if (callback != null) {
                                callback.onError(code, e);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(String t) {
                        // A null result is logged as the text "null" and still passed to the
                        // caller.
                        Logger.info("payCancel",
                                url + "&" + loggableParams(paramsMap).toString() + "-onSuccess-" + (t == null ?
                                        "null" : t));
                        if (callback != null) {
                            callback.onSuccess(t);
                        }
                    }
                });
    }

    /**
     * 支付
     * @param context Context
     * @param appKey String
     * @param orderCode String
     * @param description String
     * @param callback ResultCallback
     */
    public static void createPayInfo(final Context context, final String appKey,
            final String orderCode, final String description,
                                   final ResultCallback<PayInfo> callback) {

        final String url = ApiUrls.buildAmsUrl(context, "/ams/is/pay/createPayInfo");
        String wsId = AccountController.getWsId(context);
        String loginToken = AccountController.getLoginToken(context);
        // Third-party info is fetched again from ApiUrls on every call, not cached.
        PayChannelRequest payRequest = new PayChannelRequest();
        payRequest.setOrderCode(orderCode);
        payRequest.setPayDescription(description);
        payRequest.setAppKey(appKey);
        payRequest.setThirdPartyInfos(ApiUrls.getThirdPartyInfo(context));
        final Map<String, String> map = new HashMap<>();
        Gson gson = new Gson();
        String json = gson.toJson(payRequest);
        map.put("clientInfo", json);
        map.put("wsId", wsId);
        map.put("loginToken", loginToken);
        // Logged before sending, with the token masked by loggableParams.
        Logger.info("PayController", "-----params-----------" + loggableParams(map).toString());
        // The reply is parsed into PayInfo, which has a URL, a QR code and a parameter map.
        final Type requestType = (new TypeToken<PayInfo>() {
        }).getType();

        RequestSender.request(context, context, url, map, false, requestType,
                new ResultCallback<PayInfo>() {

                    private int retryCount = 2; // try 3 time in fact

                    @Override
                    public void onSuccess(PayInfo t) {

                        // PayInfo does not override toString, so this log shows only its class
                        // name and hash.
                        Logger.info("PayController",
                                url + "&" + loggableParams(map).toString() + "-----onSuccess-----------" + t.toString());
                        if (callback != null) {
                            callback.onSuccess(t);
                        }
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        Logger.d("PayController", url + loggableParams(map).toString() + "-changeOrderPayType----onRequestFail-----------"
                                + e.toString());
                        if (code == 6 && retryCount >= 1) {
                            RequestSender.request(context, context, url, map, false, requestType, this);
                            retryCount--;
                        } else {
                            if (callback != null) {
                                callback.onError(code, e);
                            }
                        }
                    }
                });

    }

    /**
     * 创建订单
     * @param context Context
     * @param notifyOnPaid boolean
     * @param orderEntity OrderCreateEntity
     * @param callback ResultCallback
     */
    public static void createOrder(final Context context, final boolean notifyOnPaid,
            final OrderCreateEntity orderEntity,
                                                final ResultCallback<OrderCreateRevalEntity> callback) {
        final String url = ApiUrls.buildAmsUrl(context, "/ams/is/pay/createOrder");
        String wsId = AccountController.getWsId(context);
        String loginToken = AccountController.getLoginToken(context);
        // This changes the caller's entity in place, so the caller sees the new third-party info
        // after the call.
        orderEntity.setThirdPartyInfos(ApiUrls.getThirdPartyInfo(context));
        // Stays null unless every reflective step below succeeds. Each failure is only logged, and
        // the order is still sent.
        String info = null;
        try {
            // Found by name at run time, so the order still goes out when that class is absent. In
            // that case ClassNotFoundException is logged and info stays null.
            Class<?> appSpeedClass = Class
                    .forName("com.pridelix.appspeed.core.AppSpeed");
            Method getMethod = appSpeedClass.getDeclaredMethod("i");
            getMethod.setAccessible(true);
            // A null receiver invokes the method as static. Its result is taken as a JSON string.
            info = (String) getMethod.invoke(null);
            Logger.info("WsPaySdk", "info = " + info);
        } catch (ClassNotFoundException e) {
            Logger.info("WsPaySdk",
                    "ClassNotFoundException = " + e.getCause());
        } catch (NoSuchMethodException e) {
            Logger.info("WsPaySdk",
                    "NoSuchMethodException = " + e.getCause());
        } catch (IllegalAccessException e) {
            Logger.info("WsPaySdk",
                    "IllegalAccessException = " + e.getCause());
        } catch (InvocationTargetException e) {
            Logger.info("WsPaySdk",
                    "InvocationTargetException = " + e.getCause());
        }
        // Starts empty. It stays empty when info is null or empty, and also when parsing throws,
        // because then the assignment never happens.
        HashMap<String, String> infoMap = new HashMap<>();
        if (!TextUtils.isEmpty(info)) {
            try {
                infoMap = new Gson()
                        .fromJson(info,
                                (new TypeToken<HashMap<String, String>>() {
                                }).getType());
            } catch (JsonSyntaxException e) {
                Logger.d("WsPaySdk",
                        "JsonSyntaxException = " + e.getCause());
            }
        }
        String Project = ApiUrls.getProjectName(context);
        Logger.info("WsPaySdk", "Project = " + Project);
        Logger.info("WsPaySdk", "infoMap = " + infoMap);
        // These two keys are put after parsing, so they replace any keys of the same name from
        // info. For example, info {"a":"1"} yields a map with a, PROJECT and payVersion, in no
        // fixed order.
        infoMap.put("PROJECT", Project);
        infoMap.put("payVersion", SdkVersion.getVersion());

        Gson gsonInfo = new Gson();
        String extendInfoStr = gsonInfo.toJson(infoMap);
        // The map is stored as a JSON string, and serializing orderEntity below escapes it once
        // more inside clientInfo.
        orderEntity.setExtendInfo(extendInfoStr);

        Gson gson = new Gson();
        String json = gson.toJson(orderEntity);
        final Map<String, String> map = new HashMap<>();
        map.put("clientInfo", json);
        map.put("wsId", wsId);
        map.put("loginToken", loginToken);
        final Type requestType = (new TypeToken<OrderCreateRevalEntity>() {
        }).getType();
        RequestSender.request(context, context, url, map, true, requestType,
                new ResultCallback<OrderCreateRevalEntity>() {

                    // Same retry budget and trace as in queryPayInfo.
                    private int retryCount = 2; // try 3 time in fact

                    public void onSuccess(OrderCreateRevalEntity t) {
                        Logger.info("PayController",
                                url + loggableParams(map) + "-----onJsonSuccess-----------" + t.toString());
                        if (callback != null) {
                            callback.onSuccess(t);

                            // Both checks sit inside the callback != null branch. Listeners are
                            // told when the caller passed notifyOnPaid or when the server marked
                            // the order as a test with "1".
                            if (notifyOnPaid || "1".equals(t.getIsTest())) {
                                PayListenerRegistry.notifyPaid(orderEntity.getSellerOrderCode());
                            }
                        }
                    }

                    public void onError(int code, Exception e) {
                        Logger.d("PayController", url + loggableParams(map) + "-----onRequestFail-----------code = " + code
                                + e.toString());
                        if (code == 6 && retryCount >= 1) {
                            RequestSender
                                    .request(context, context, url, map, true, requestType, this);
                            retryCount--;
                        } else {
                            if (callback != null) {
                                callback.onError(code, e);
                                // Reached only after the retries are used up or the code is not 6,
                                // so listeners hear about a failure once per call.
                                if (notifyOnPaid) {
                                    PayListenerRegistry.notifyFailed(code, e.getMessage());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 添加监听
     * @param err PayListener
     */
    public static void addListener(PayListener err) {
        // The registry does not check for duplicates, so a listener added twice is called twice
        // per event.
        PayListenerRegistry.addListener(err);
    }

    /**
     * 通知监听订单已取消
     * @param orderCode String
     */
    public static void cancelPayListeners(String orderCode) {
        // Only tells local listeners and sends no request. cancelOrder is the server call.
        PayListenerRegistry.notifyCancelled(orderCode);
    }


    /**
     * GD支付
     * @param context Context
     * @param appKey String
     * @param orderCode String
     * @param payDescription String
     * @param callback ResultCallback
     */
    public static void payByGd(final Context context, final String appKey,
            final String orderCode, final String payDescription, final ResultCallback<String>
            callback) {

        final String url = ApiUrls.buildAmsUrl(context, "/ams/is/pay/gdPay");
        String wsId = AccountController.getWsId(context);
        String loginToken = AccountController.getLoginToken(context);
        GdPayRequest payRequest = new GdPayRequest();
        payRequest.setOrderCode(orderCode);
        payRequest.setPayDescription(payDescription);
        payRequest.setAppKey(appKey);
        payRequest.setThirdPartyInfos(ApiUrls.getThirdPartyInfo(context));
        final Map<String, String> map = new HashMap<>();
        Gson gson = new Gson();
        String json = gson.toJson(payRequest);
        map.put("clientInfo", json);
        map.put("wsId", wsId);
        map.put("loginToken", loginToken);
        // The GD pay reply is taken as a plain string.
        final Type requestType = (new TypeToken<String>() {
        }).getType();
        RequestSender.request(context, context, url, map, true, requestType, new ResultCallback<String>() {

            // Same retry budget and trace as in queryPayInfo.
            private int retryCount = 2; // try 3 time in fact

            public void onSuccess(String t) {
                Logger.info("payCancel",
                        url + "&" + loggableParams(map).toString() + "-onSuccess-" + (t == null ? "null" : t));
                if (callback != null) {
                    callback.onSuccess(t);
                }
                // Called on every success, whatever the reply says and whether or not a callback
                // was given.
                PayListenerRegistry.notifyPaid(orderCode);
            }

            public void onError(int code, Exception e) {
                Logger.d("payByGd", url + "&" + loggableParams(map).toString() + "-onRequestFail-" + e.getMessage());
                if (code == 6 && retryCount >= 1) {
                    RequestSender.request(context, context, url, map, false, requestType, this);
                    retryCount--;
                } else {
                    if (callback != null) {
                        callback.onError(code, e);
                    }
                    // e.getMessage() can be null, and it is passed to listeners as is.
                    PayListenerRegistry.notifyFailed(code, e.getMessage());
                }
            }
        });
    }

    // Copy of the request parameters with the login token masked, for logging.
    private static Map<String, String> loggableParams(Map<String, String> params) {
        // Works on a copy, so masking the token here cannot change the map that retries resend.
        Map<String, String> copy = new HashMap<>(params);
        if (copy.containsKey("loginToken")) {
            copy.put("loginToken", "***");
        }
        return copy;
    }
}
