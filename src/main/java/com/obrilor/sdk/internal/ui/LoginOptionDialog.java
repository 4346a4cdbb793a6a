/*
 * Shows the login_entry_dialog layout and lets callers bind each of its two fixed buttons to a
 * label and a listener. A click first dismisses the dialog and then runs the caller's listener
 * with the clicked view.
 */
package com.obrilor.sdk.internal.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.obrilor.sdk.account.R;

/**
 * 登陆方式选择框：账号登陆、游客登陆；选中后关闭。
 */
public class LoginOptionDialog extends Dialog {

    public LoginOptionDialog(Context context) {
        super(context);
        setContentView(R.layout.login_entry_dialog);
    }

    /**
     * Binding the same option twice replaces the button's label and listener, because both calls
     * target the same view.
     */
    private void setOption(int buttonId, int textId, final View.OnClickListener listener) {
        Button button = (Button) findViewById(buttonId);
        button.setText(textId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(v);
            }
        });
    }

    public void addFunOption(int textId, View.OnClickListener listener) {
        setOption(R.id.button_1, textId, listener);
    }

    public void addVisitorOption(int textId, View.OnClickListener listener) {
        setOption(R.id.button_2, textId, listener);
    }
}
