/*
 * Asks for the children-lock password in a half-transparent dialog and reports whether it matched.
 * The prompt and expected password come from the static message and code fields, which must be set
 * before use. requestUnlock reads message when it is called, and code only when OK is clicked.
 */
package com.pridelix.wspay.ui.childrenlock;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pridelix.wspay.R;

/**
 * 童锁解锁对话框。code、message 为童锁服务的答复：code 为童锁密码（"-1" 表示未设童锁），message 为提示语
 */
public class ChildrenLockDialog extends Dialog {

    public static String code;
    public static String message;

    private TextView messageText;
    private EditText passwordInput;
    private Button okButton;

    public ChildrenLockDialog(Context context) {
        super(context, R.style.dialog_half_transparent);
        setContentView(R.layout.dialog_children_lock);
        messageText = (TextView) findViewById(R.id.tv_dialog_title);
        passwordInput = (EditText) findViewById(R.id.edt_account_key);
        okButton = (Button) findViewById(R.id.btn_dialog_ok);
    }

    /**
     * 请用户输入童锁密码，输入与童锁密码一致时回调 true
     */
    public void requestUnlock(final ChildrenLockListener listener) {
        messageText.setText(message);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The input is trimmed before the comparison, and a null code always yields false;
                // the dialog is dismissed before the listener runs.
                listener.onResult(code != null && code.equals(passwordInput.getText().toString().trim()));
            }
        });
        show();
    }

    public interface ChildrenLockListener {
        void onResult(boolean result);
    }
}
