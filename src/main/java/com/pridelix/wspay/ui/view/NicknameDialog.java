/*
 * Lets the user edit a nickname prefilled with the old one and reports the outcome through an
 * optional NicknameDialogListener. An unchanged name calls onUnchanged without any request. A
 * changed name is sent through AccountController.updateUserInfo and reported with onSaved or
 * onFailed. The dialog dismisses itself in all three cases.
 */
package com.pridelix.wspay.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pridelix.wspay.R;
import com.pridelix.wspay.model.account.AccountController;
import com.pridelix.wspay.model.account.AccountUpdateInfo;
import com.pridelix.wspay.model.net.ResultCallback;

/**
 * 修改昵称弹出对话框
 */
public class NicknameDialog extends Dialog {

    private Context context;
    private EditText nicknameInput;// 输入昵称
    private Button commitButton;// 提交昵称按钮
    private String oldNickname;// 之前的昵称
    /**
     * May be null; every callback checks it before use.
     */
    private NicknameDialogListener listener;

    public NicknameDialog(Context context, String oldNickname,
                          NicknameDialogListener listener) {
        super(context, R.style.dialog_half_transparent);
        this.context = context;
        this.oldNickname = oldNickname;
        this.listener = listener;
        initView();
    }


    private void initView() {
        View v = LayoutInflater.from(context).inflate(
                R.layout.dialog_update_nickname, null);
        nicknameInput = (EditText) v.findViewById(R.id.et_nickname);
        nicknameInput.setText(oldNickname);

        // Gaining focus selects the whole text so typing replaces it; losing focus collapses the
        // selection to the start.
        nicknameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    nicknameInput.setSelection(0, nicknameInput.getText().length());
                } else {
                    nicknameInput.setSelection(0, 0);
                }
            }

        });

        commitButton = (Button) v.findViewById(R.id.btn_commit);

        commitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The comparison is exact, so "Tom " against "Tom" counts as a change and is sent.
                // oldNickname must not be null, since equals is called on it.
                final String nickname = nicknameInput.getText().toString();
                if (oldNickname.equals(nickname)) {
                    if (null != listener) {
                        listener.onUnchanged();
                    }
                    NicknameDialog.this.dismiss();
                    return;
                }
                // Only the nickname is set on the update request.
                AccountUpdateInfo accountUpdateInfo = new AccountUpdateInfo();
                accountUpdateInfo.setNickName(nickname);

                AccountController.updateUserInfo(context, accountUpdateInfo, new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        if (null != listener) {
                            // Reports the name captured at click time, not whatever the field
                            // holds when the reply arrives.
                            listener.onSaved(nickname);
                        }
                        NicknameDialog.this.dismiss();
                    }

                    @Override
                    public void onError(int errCode, Exception e) {
                        if (null != listener) {
                            listener.onFailed(errCode, e);
                        }
                        NicknameDialog.this.dismiss();
                    }
                });
            }
        });

        setContentView(v);
    }

    /**
     * 修改昵称对话框的回调
     */
    public interface NicknameDialogListener {
        /**
         * Called with the new name after the server accepts it.
         */
        void onSaved(String newName);

        void onFailed(int errCode, Exception e);

        void onUnchanged();
    }
}
