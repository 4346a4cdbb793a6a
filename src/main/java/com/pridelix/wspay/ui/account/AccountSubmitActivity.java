/*
 * Validates the phone number on the OK click, then asks AccountController for a verification code
 * while a loading dialog shows. On success it opens AccountSubmit2Activity and finishes; on error
 * it dismisses the dialog and shows an error toast. initTitle runs in onCreate before the click
 * listener is set, because it reads phone_type into the field that picks both the title and the
 * purpose of the code.
 */
package com.pridelix.wspay.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridelix.wspay.R;
import com.pridelix.wspay.model.account.AccountController;
import com.pridelix.wspay.model.net.ResultCallback;
import com.pridelix.wspay.ui.util.InputValidator;
import com.pridelix.wspay.ui.util.ToastUtils;
import com.pridelix.wspay.ui.view.LoadingDialog;

/**
 * First step of registration or phone binding: takes the phone number and asks for an SMS code, then
 * opens the second step with the number in the "id" extra. phone_type 1 means binding; any other value
 * means registration.
 */
public class AccountSubmitActivity extends Activity implements View.OnClickListener {

	private Context context;
	private EditText phoneInput;
	private int phoneType;

	private void initTitle() {
		ImageView titleIcon = (ImageView) findViewById(R.id.iv_modlue_title);
		TextView titleText = (TextView) findViewById(R.id.tv_module_title);
		titleIcon.setImageResource(R.drawable.com_icon_back);
		// phone_type defaults to 0 when absent, so a launch without the extra means registration.
		phoneType = getIntent().getIntExtra("phone_type", 0);
		titleText.setText(phoneType == 1 ? "绑定手机" : "注册");
	}

	private void requestVerificationCode(final String phone) {
		final LoadingDialog dialog = new LoadingDialog(context);
		dialog.setTextVisible(false);
		dialog.show();
		// The purpose sent with the request is BINDING_PHONE for binding and REGISTER otherwise,
		// matching the title chosen in initTitle.
		AccountController.getVerificationCode(context, phoneType == 1 ? "BINDING_PHONE" : "REGISTER", phone,
				new ResultCallback<String>() {

					@Override
					public void onSuccess(String dataSource) {
						dialog.dismiss();
						Intent intent = new Intent(context, AccountSubmit2Activity.class);
						intent.putExtra("id", phone);
						// phone_type is passed on so the second step keeps the same purpose as
						// this one.
						intent.putExtra("phone_type", phoneType);
						startActivity(intent);
						// Finishing removes this step from the back stack, so pressing back in the
						// second step does not return here.
						finish();
					}

					@Override
					public void onError(int errorCode, Exception e) {
						dialog.dismiss();
						ToastUtils.showErrorToast(context, errorCode, e);
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_account_ok) {
			String phone = phoneInput.getText().toString().trim();
			// Empty input gets its own message before the format check; the text is trimmed first,
			// so spaces alone count as empty.
			if (TextUtils.isEmpty(phone)) {
				ToastUtils.showToast(context, "请输入手机号码");
				return;
			}
			if (!InputValidator.isPhoneNumber(phone)) {
				ToastUtils.showToast(context, "请输入正确的手机号");
				return;
			}
			requestVerificationCode(phone);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_submit);
		context = this;
		initTitle();
		phoneInput = (EditText) findViewById(R.id.edt_account_id);
		findViewById(R.id.btn_account_ok).setOnClickListener(this);
	}
}
