/*
 * Shows the pay_agreement layout with the given text in its agreement_text view; the text is set
 * once, at construction.
 */
package com.obrilor.sdk.internal.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.obrilor.sdk.account.R;

/**
 * 显示支付协议全文。
 */
public class AgreementDialog extends Dialog {

    public AgreementDialog(Context context, String text) {
        super(context);
        setContentView(R.layout.pay_agreement);
        ((TextView) findViewById(R.id.agreement_text)).setText(text);
    }
}
