/*
 * Coordinates one QR-code payment at a time through a process-wide singleton. startPay records the
 * order fields and the caller's callback, then builds a PayManager that reports back to this
 * object. It starts that task at once, or, when PayConfig reports payment as unavailable, runs the
 * account flow first and starts the task from onAccountResult. Results arrive in onPayFinished,
 * which notifies the callback and, on success, opens AppPayActivity with the order fields and the
 * returned URL. The callback is always read through getCallback, so an Activity caller is only
 * weakly held.
 */
package com.lanvezo.ott.pay.apppay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.account.AccountManager;
import com.lanvezo.ott.account.AccountManager.AccountListener;
import com.lanvezo.ott.account.AuthenResult;
import com.lanvezo.ott.pay.apppay.core.AppPayActivity;
import com.lanvezo.ott.pay.apppay.core.PayConfig;
import com.lanvezo.ott.pay.apppay.core.PayManager;
import com.lanvezo.ott.pay.apppay.core.PayNotifier;

import java.lang.ref.WeakReference;

/**
 * 应用支付，通过扫描二维码支付
 */
public class AppPayManager implements AccountListener, PayManager.PayCallback {
    /**
     * Created once by getInstance and then shared. Each startPay call overwrites the order fields
     * below, so only the latest payment is tracked.
     */
    private static AppPayManager sInstance;

    /**
     * Application context, so the singleton does not hold on to whichever Activity first asked for
     * it.
     */
    private Context mContext;

    /**
     * Holds either a PayCallback directly or a WeakReference to one; read it only through
     * getCallback, which handles both forms.
     */
    private Object callback;

    @Override
    public void showLoading() {
        PayCallback cb = getCallback();
        if (cb != null) {
            cb.onPayCancelled();
        }
    }

    @Override
    public void onAccountProgress(int arg0) {

    }

    /**
     * An account error ends the payment, and the error text is passed on as the failure message.
     */
    @Override
    public void onAccountError(int arg0, String arg1) {
        PayCallback cb = getCallback();
        if (cb != null) {
            cb.onPayFailed(arg1);
        }
    }

    private String tradeNo;
    private String consumeFee;
    private String itemName;
    private String description;

    /**
     * The PayManager built by the latest startPay; AppPayActivity reaches it through getPayTask to
     * report a cancellation.
     */
    private PayNotifier payTask;

    private AppPayManager(Context context) {
        mContext = context.getApplicationContext();
        initCore();
    }

    private void initCore() {
        PayConfig.loadAssetConfig(mContext);
    }

    /**
     * Only the context passed on the first call is used; later calls return the same instance
     * whatever context they pass.
     */
    public static AppPayManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppPayManager.class) {
                if (sInstance == null) {
                    sInstance = new AppPayManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * <检测是否支持支付>
     * @param context
     * @return boolean
     */
    public static boolean isPayAvailable(Context context) {
        boolean state;
        state = PayConfig.isPayAvailable(context.getApplicationContext());
        return state;
    }

    /**
     * <一键支付>
     * @param tradeNo    交易号，唯一标识
     * @param consumeFee 消费费用
     * @param itemName   项目名称
     * @param description 描述信息
     * @param callback   回调接口
     * @return PayNotifier
     * @throws Exception
     */
    public PayNotifier startPay(String tradeNo, String consumeFee, String itemName, String description, PayCallback callback) throws Exception {
        // An Activity callback is wrapped in a weak reference so the singleton does not keep a
        // finished Activity alive; other callbacks are held strongly.
        if (callback instanceof Activity) {
            this.callback = new WeakReference<PayCallback>(callback);
        } else {
            this.callback = callback;
        }
        this.tradeNo = tradeNo;
        this.consumeFee = consumeFee;
        this.itemName = itemName;
        this.description = description;

        // The task is created before the availability check so that onAccountResult can start it
        // once the account flow completes.
        payTask = new PayManager(mContext, this.tradeNo, this.consumeFee, this.itemName, this.description, this);

        if (!isPayAvailable(mContext)) {
            // 不能使用支付功能时，走登录流程
            AccountManager.getInstance(mContext).start2(this);

        } else {
            // 可以使用支付功能
            payTask.start();
        }
        return payTask;
    }

    public PayNotifier getPayTask() {
        return payTask;
    }

    @Override
    public void onAccountResult(AuthenResult authenResult) {
        // Starts the pending task whatever the authentication result holds; nothing happens if
        // startPay has not run yet.
        if (payTask != null) {
            payTask.start();
        }
    }


    public interface PayCallback {
        public void onPaySuccess();
        public void onPayFailed(String errMsg);
        public void onPayCancelled();
    }

    /**
     * <获得回调>
     * @return callback
     */
    private PayCallback getCallback() {
        if (callback == null) {
            return null;
        }

        // A cleared weak reference gives null here, and every caller checks for null before
        // notifying.
        if (callback instanceof WeakReference) {
            return ((WeakReference<PayCallback>) callback).get();
        } else {
            return (PayCallback)callback;
        }
    }

    /**
     * <支付完成，执行下一步>
     * @param returnCode  返回码
     * @param payUrl      支付网址
     */
    @Override
    public void onPayFinished(String returnCode, String payUrl) {
        // The comparison ignores case, so "success" also counts; any other code, including null,
        // is treated as failure.
        if ("SUCCESS".equalsIgnoreCase(returnCode)) {
            PayCallback cb = getCallback();
            if (cb != null) {
                cb.onPaySuccess();
            }

            // 起一个Activity展现支付信息
            Intent intent = new Intent(mContext, AppPayActivity.class);
             // Needed because mContext is the application context, not an Activity, and starting
             // an Activity from such a context requires a new task.
             intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // These extra keys are the ones AppPayActivity reads in onCreate, so both sides must
            // stay in step.
            intent.putExtra("biz_trade_no", tradeNo);
            intent.putExtra("consume_fee", consumeFee);
            intent.putExtra("item_name", itemName);
            intent.putExtra("description", description);
            intent.putExtra("pay_url", payUrl);
            mContext.startActivity(intent);

        } else {
            PayCallback cb = getCallback();
            if (cb != null) {
                // On failure the second argument is passed on as the error message instead of a
                // URL.
                cb.onPayFailed(payUrl);
            }
        }
    }
}
