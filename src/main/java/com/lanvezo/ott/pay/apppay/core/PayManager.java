/*
 * Runs one payment request. The constructor captures the item details plus the calling app's
 * label, package name and version, and start() launches a background task that turns them into a
 * short payment link. The task checks the integrator settings from PayConfig, has the integrator's
 * sign URL sign the query, builds a signed gateway link and shortens it through the short-link
 * service. It returns a two-element array of status and either an error message or the short link.
 * On the main thread the PayCallback first shows loading, then gets that result, and a pay-start
 * event is reported. notifyPayResult broadcasts the outcome locally and reports completion once
 * per instance.
 */
package com.lanvezo.ott.pay.apppay.core;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.lanvezo.ott.pay.apppay.util.HttpUtils;
import com.lanvezo.ott.pay.apppay.util.PayUtils;

import java.lang.ref.WeakReference;

/**
 * 平台sdk支付入口
 */
public class PayManager implements PayNotifier {
    /**
     * 支付状态回调
     * 
     */
    public static interface PayCallback {
        /** 显示等待UI */
        public void showLoading();

        /**
         * 支付完成时调用
         * 
         * @param payStatus 支付状态： PayConfig.STATUS_FAILED 或
         *            PayConfig.STATUS_SUCCESS,页面需要隐藏等待UI
         * @param message 支付状态描述信息
         */
        public void onPayFinished(String payStatus, String message);

        /**
         * These callback-side values equal PayConfig.STATUS_SUCCESS and STATUS_FAILED, so
         * receivers can compare against either.
         */
        public static String STATUS_SUCCESS = "SUCCESS";
        public static String STATUS_SUCCESS_TEXT = "成功";
        public static String STATUS_FAILED = "FAILED";
    }

    /**
     * Guards notifyPayResult so only the first result for this instance is broadcast and reported;
     * it is never reset.
     */
    private boolean notified = false;
    /**
     * May be null, in which case the loading and finished callbacks are simply skipped.
     */
    private final PayCallback listener;
    /**
     * The background task reads this through its weak reference and passes it to every PayConfig
     * lookup.
     */
    private Context mContext;
    private String bizTradeNo = null;// 业务交易号
    private String consumeFee = null;
    private String itemName = null;// 商品名称
    private String itemDescription = null;// 内容名称
    private String mAppName = null; // 应用名称
    private String mPackageName = null; // 调用方包名
    private String versionName = null; // 应用版本
    private String versionCode = null; // 应用号

    /**
     * 构造
     * 
     * @param context Android control entity.
     * @param bizTradeNo 交易号
     * @param consumeFee 消费金额(分)
     * @param itemName 商品名称
     * @param itemDescription 内容名称
     * @param listener PayCallback
     */
    public PayManager(Context context, String bizTradeNo, String consumeFee, String itemName,
            String itemDescription, PayCallback listener) {
        this.mContext = context;
        this.listener = listener;

        this.bizTradeNo = bizTradeNo;
        this.consumeFee = consumeFee;
        this.itemName = itemName;
        this.itemDescription = itemDescription;

        // The app details are resolved once here and reused for the signed link and for both
        // report events.
        this.mAppName = PayUtils.getAppLabel(mContext);
        this.mPackageName = PayUtils.getPackageName(mContext);
        this.versionName = PayUtils.getVersionName(mContext);
        this.versionCode = PayUtils.getVersionCode(mContext);
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void start() {
        // Each call builds and executes a new task, so calling start() twice sends two signing
        // requests. AsyncTask.execute has to be called on the main thread.
        PaySignTask task = new PaySignTask(this, bizTradeNo, consumeFee, itemName, itemDescription,
                mAppName, mPackageName, versionName, versionCode);
        task.execute();
    }

    // 预启动逻辑
    private void onPreExecute() {
        // Called from the task's onPreExecute, before any network work starts.
        if (listener != null) {
            listener.showLoading();
        }
    }

    // 任务回带的结果
    private void onTaskResult(String[] result) {
        // A null result or one with fewer than two elements skips the callback. On success
        // result[1] is the short payment link; on failure it is a readable error message. The
        // pay-start report below runs in every case.
        if (listener != null && result != null && result.length >= 2) {
            listener.onPayFinished(result[0], result[1]);
        }
        // 不论结果怎么样，发请求即可
        PayReporter.reportPayStart(mContext, mAppName, mPackageName, versionName, versionCode,
                PayConfig.getUserId(getContext()), PayConfig.getAccountId(getContext()));
    }

    /**
     * 支付结果
     * 
     * @param return_code 支付结果码
     * @param bizTradeNo 业务交易号
     * @param gateway_code 支付方式
     */
    @Override
    public void notifyPayResult(String return_code, String bizTradeNo, String gateway_code) {
        if (!notified) {
            notified = true;
            // 广播通知结果
            Intent intent = new Intent(PayConfig.ACTION_PAY_NOTIFY);
            // Receivers registered with LocalBroadcastManager for ACTION_PAY_NOTIFY find the code
            // under RETURN_CODE and the trade number under biz_trade_no, the same string as
            // BIZ_TRADE_NO.
            intent.putExtra(PayConfig.RETURN_CODE, return_code);
            intent.putExtra("biz_trade_no", bizTradeNo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            // 上报支付完成事件
            PayReporter.reportPayComplete(mContext, mAppName, mPackageName, versionName,
                    versionCode, PayConfig.getUserId(getContext()),
                    PayConfig.getAccountId(getContext()), this.consumeFee,
                    this.itemName, this.itemDescription, return_code, gateway_code);
        }
    }

    /**
     * 完成一次支付需要先请求得到H5支付链接，才能转到web界面支付或使用sdk库支付
     */
    private static class PaySignTask extends AsyncTask<Void, Void, String[]> {

        /**
         * Only the manager is held weakly. The payment fields are copied into the task so the
         * background step builds its query from these copies.
         */
        private WeakReference<PayManager> managerRef;
        private String bizTradeNo;
        private String consumeFee;
        private String itemName;
        private String description;
        private String appName;
        private String packageName;
        private String versionName;
        private String versionCode;

        public PaySignTask(PayManager manager, String bizTradeNo, String consumeFee,
                String itemName, String description, String appName, String packageName,
                String versionName, String versionCode) {
            // Use weak reference to avoid the task holding a strong reference to the manager.
            this.managerRef = new WeakReference<PayManager>(manager);
            this.bizTradeNo = bizTradeNo;
            this.consumeFee = consumeFee;
            this.itemName = itemName;
            this.description = description;
            this.appName = appName;
            this.packageName = packageName;
            this.versionName = versionName;
            this.versionCode = versionCode;
        }

        @Override
        protected String[] doInBackground(Void... voids) {
            // Runs on a worker thread, so the HttpUtils.get calls in requestPaymentUrl stay off
            // the main thread.
            return requestPaymentUrl(voids);
        }

        @Override
        protected void onPostExecute(String[] result) {
            deliverResult(result);
        }

        // 任务主体
        protected String[] requestPaymentUrl(Void... voids) {
            // Settings are checked in order, and the task stops at the first one that is missing:
            // client code, channel code, callback URL, then the sign URL once the query is built.
            // Each failure returns FAILED with a message naming the key.
            Context context = managerRef.get().getContext();
            // 检查接入方配置
            if (TextUtils.isEmpty(PayConfig.getClientCode(context)))
                return new String[] {
                        PayCallback.STATUS_FAILED, "接入方client_code未正确配置"
                };
            if (TextUtils.isEmpty(PayConfig.getChannelCode(context)))
                return new String[] {
                        PayCallback.STATUS_FAILED, "接入方channel_code未正确配置"
                };
            if (TextUtils.isEmpty(PayConfig.getCallbackUrl(context)))
                return new String[] {
                        PayCallback.STATUS_FAILED, "接入方callback_url未正确配置"
                };
            // 构造待签名的字符串
            String rawSignStr = PayUtils.buildPayQuery(bizTradeNo, consumeFee,
                    PayConfig.APP_NAME_TITLE, PayUtils.getAppLabel(context),
                    PayConfig.PURCHASE_CONTENT_TITLE, getDescription(), PayConfig.getUserId(context),
                    PayConfig.getAccountType(), PayConfig.getCallbackUrl(context),
                    PayConfig.WEB_ORDER, PayConfig.getClientCode(context));
            // The raw query combines the trade number, the fee, the app name and description under
            // their display titles, the user id, the fixed account type, the callback URL, the
            // web_order constant and the client code. It is reused unchanged as input to
            // buildSignedUrl.
            PayConfig.log("signParams=" + rawSignStr);
            if (TextUtils.isEmpty(PayConfig.getSignUrl(context)))
                return new String[] {
                        PayCallback.STATUS_FAILED, "接入方sign_url未正确配置"
                };
            // 调用接入方的签名地址生成签名
            String curSignUrl = PayUtils.appendQuery(PayConfig.getSignUrl(context), rawSignStr);
            PayConfig.log("signUrl=" + curSignUrl);
            // The integrator's sign endpoint receives the raw query appended to sign_url. Its
            // response must carry a sign field, or the task fails with the signing-failure
            // message.
            String signResp = HttpUtils.get(curSignUrl);
            PayConfig.log("signResp=" + signResp);
            // 获取签名串，构造支付链接
            String signStr = PayUtils.parseResponseField(signResp, "sign");
            PayConfig.log("signStr=" + signStr);
            if (TextUtils.isEmpty(signStr))
                return new String[] {
                        PayCallback.STATUS_FAILED, "调用接入方sign_url生成签名失败"
                };
            // 生成带签名的支付链接
            String payUrl = PayUtils.buildSignedUrl(PayConfig.getPayGatewayUrl(context),
                    rawSignStr, signStr, PayConfig.getAccountId(context), appName, packageName,
                    versionName, versionCode, PayConfig.getChannelCode(context),
                    PayConfig.TV_PLATFORM);
            // The signed link combines the gateway URL, the raw query, the returned signature, the
            // account id, the app details, the channel code and the tv platform value. An empty
            // link ends the task as failed.
            PayConfig.log("payUrl=" + payUrl);
            if (TextUtils.isEmpty(payUrl))
                return new String[] {
                        PayCallback.STATUS_FAILED, "组装支付请求链接失败"
                };
            // 请求sdk平台短链服务
            String shortUrlResp = HttpUtils.get(PayUtils.appendOrigin(
                    PayConfig.getShortServiceUrl(context), payUrl));
            // The short-link service gets the full signed link through appendOrigin and must
            // answer with a surl field, which becomes the success message.
            PayConfig.log("shortResp=" + shortUrlResp);
            String shortUrl = PayUtils.parseResponseField(shortUrlResp, "surl");
            PayConfig.log("shortUrl=" + shortUrl);
            if (TextUtils.isEmpty(shortUrl))
                return new String[] {
                        PayCallback.STATUS_FAILED, "请求SDK平台短链服务失败"
                };
            // 返回短链
            return new String[] {
                    PayCallback.STATUS_SUCCESS, shortUrl
            };
        }

        // 支付过程中的描述信息
        private String getDescription() {
            // For example, item VIP with description Month gives VIP*Month; an empty description
            // gives just VIP.
            if (TextUtils.isEmpty(description))
                return itemName;
            return new StringBuilder(String.valueOf(itemName)).append("*").append(description).toString();
        }

        /**
         * 启动支付逻辑
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // If the manager has already been collected, no loading UI is shown.
            if (managerRef != null) {
                PayManager manager = managerRef.get();
                if (manager != null) {
                    manager.onPreExecute();
                }
            }
        }

        /**
         * 交付结果
         */
        protected void deliverResult(String[] result) {
            // Runs from onPostExecute on the main thread; the result is dropped without notice if
            // the manager has been garbage-collected.
            super.onPostExecute(result);
            if (managerRef != null) {
                PayManager manager = managerRef.get();
                if (manager != null) {
                    manager.onTaskResult(result);
                }
            }
        }

    }
}
