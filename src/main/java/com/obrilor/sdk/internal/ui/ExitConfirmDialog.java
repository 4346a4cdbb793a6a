/*
 * Builds the exit-confirm dialog from common_dialog2; its buttons have no listeners until
 * setButtonListeners is called.
 */
package com.obrilor.sdk.internal.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.obrilor.sdk.account.R;

/**
 * 退出支付的确认框；没有给取消按钮监听时，取消只关闭对话框。
 */
public class ExitConfirmDialog extends Dialog {

    public ExitConfirmDialog(Context context) {
        super(context);
        setContentView(R.layout.common_dialog2);
    }

    public void setButtonListeners(View.OnClickListener confirm, View.OnClickListener cancel) {
        findViewById(R.id.dialog_btn_confirm).setOnClickListener(confirm);
        // A null cancel listener is replaced by one that only dismisses, but a null confirm
        // listener is set as given, so that button then does nothing.
        findViewById(R.id.dialog_btn_cancel).setOnClickListener(cancel != null ? cancel : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
