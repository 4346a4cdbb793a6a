/*
 * Shows a non-cancelable quit-payment confirmation and reports the button chosen to an
 * OnCommonListener, tagging both callbacks with ACTION_QUIT.
 */
package com.letv.tvos.intermodal.pay.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.letv.tvos.intermodal.pay.listener.OnCommonListener;

/**
 * 通用确认弹窗: action 2 为退出支付确认
 */
public class CommonDialog {
    public static final int ACTION_QUIT = 2;

    public static void showQuitConfirm(Activity activity, final OnCommonListener listener) {
        // Nothing is shown, and no callback fires, for a missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Back cannot dismiss it, so it closes only through a button, each reporting action 2.
        new AlertDialog.Builder(activity)
                .setMessage("确定退出支付吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm(ACTION_QUIT);
                    }
                })
                .setNegativeButton("继续支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button continues payment and reports onCancel, not
                        // onConfirm.
                        listener.onCancel(ACTION_QUIT);
                    }
                })
                .show();
    }
}
