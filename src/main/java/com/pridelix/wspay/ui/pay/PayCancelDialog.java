/*
 * Builds a non-cancelable, half-transparent dialog from the dialog_pay_cancel layout. It exposes
 * the title, cancel and OK views so the caller can set their text and click handlers. Views are
 * inflated and found in the constructor, so the getters work before show(). The layout becomes the
 * window content only in onCreate.
 */
package com.pridelix.wspay.ui.pay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pridelix.wspay.R;

/**
 * 付款取消弹出框
 *
 */

public class PayCancelDialog extends Dialog {

    private Button cancelButton; // 取消按钮
    private Button okButton; // 确定按钮

    private View contentView; // 弹出内容布局
    private TextView titleView;

    public PayCancelDialog(Context context) {
        super(context, R.style.dialog_half_transparent);
        setCancelable(false);
        contentView = LayoutInflater.from(context).inflate(
                R.layout.dialog_pay_cancel, null);
        cancelButton = (Button) contentView.findViewById(R.id.btn_dialog_cancel);
        okButton = (Button) contentView.findViewById(R.id.btn_dialog_ok);
        titleView = (TextView) contentView.findViewById(R.id.tv_dialog_title);
    }

    /**
     * Passing true sets the ly_diaolog_pay_cancel layout to GONE and false makes it VISIBLE, so
     * the argument and the resulting visibility run opposite ways.
     */
    public void setButtonsVisible(boolean bool) {
        if (!bool) {
            contentView.findViewById(R.id.ly_diaolog_pay_cancel).setVisibility(
                    View.VISIBLE);
        } else {
            contentView.findViewById(R.id.ly_diaolog_pay_cancel).setVisibility(
                    View.GONE);

        }
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public Button getOkButton() {
        return okButton;
    }

    public TextView getTitleView() {
        return titleView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
    }

}
