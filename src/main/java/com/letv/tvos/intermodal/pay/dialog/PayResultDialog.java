/*
 * Builds two non-cancelable payment result dialogs whose buttons report back through an
 * OnPayResultListener, tagged with the constant for the dialog that raised them; a missing or
 * finishing activity shows nothing.
 */
package com.letv.tvos.intermodal.pay.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.letv.tvos.intermodal.pay.listener.OnPayResultListener;

/**
 * 支付结果弹窗: source 0 支付成功, 2 下单失败
 */
public class PayResultDialog {
    public static final int SOURCE_PAY_SUCCESS = 0;
    public static final int SOURCE_ORDER_FAILURE = 2;

    /**
     * code is not shown, only msg; it reaches the listener on cancel.
     */
    public static void showOrderFailure(Activity activity, final int code, final String msg, final OnPayResultListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry reports only SOURCE_ORDER_FAILURE.
                        listener.onResultConfirm(SOURCE_ORDER_FAILURE);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel passes the original code and message through, so the listener
                        // still has the failure details.
                        listener.onResultCancel(SOURCE_ORDER_FAILURE, code, msg);
                    }
                })
                .show();
    }

    public static void showPaySuccessPrice(Activity activity, String price, final OnPayResultListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // price is shown as given: "9.90" yields 支付成功：9.90元.
        new AlertDialog.Builder(activity)
                .setMessage("支付成功：" + price + "元")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a single button and no cancel, onResultConfirm(SOURCE_PAY_SUCCESS)
                        // is the only way out; onResultCancel is never called from here.
                        listener.onResultConfirm(SOURCE_PAY_SUCCESS);
                    }
                })
                .show();
    }
}
