/*
 * Completes phone registration or phone binding for the account id passed in the "id" extra,
 * chosen by the "phone_type" extra. The user requests an SMS code, and a one-minute resend
 * countdown on the timer button starts on open and again after each accepted request. Once the
 * code and password inputs pass their checks, binding simply closes on success. Registration logs
 * in with the same id and password, hands the previously stored credentials to
 * AccountController.logout, and closes.
 */
package com.pridelix.wspay.ui.account;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridelix.wspay.R;
import com.pridelix.wspay.model.account.AccountController;
import com.pridelix.wspay.model.account.AccountIdToken;
import com.pridelix.wspay.model.net.ResultCallback;
import com.pridelix.wspay.ui.util.InputValidator;
import com.pridelix.wspay.ui.util.ToastUtils;
import com.pridelix.wspay.ui.view.LoadingDialog;

public class AccountSubmit2Activity extends Activity implements View.OnClickListener {

	private Context context;
	private Button timerButton, okButton;
	private EditText codeInput, passwordInput;
	private ResendTimer resendTimer;

	/**
	 * A value of 1 selects the bind-phone flow; any other value, including the default 0, selects
	 * registration.
	 */
	private int phoneType;
	/**
	 * accountId comes from the "id" extra; password and verificationCode are copied from the
	 * inputs when a request is sent, and login reuses accountId and password after registering.
	 */
	private String verificationCode, password, accountId;

	private void initTitle() {
		ImageView titleIcon = (ImageView) findViewById(R.id.iv_modlue_title);
		TextView titleText = (TextView) findViewById(R.id.tv_module_title);
		titleIcon.setImageResource(R.drawable.com_icon_back);
		phoneType = getIntent().getIntExtra("phone_type", 0);
		titleText.setText(phoneType == 1 ? "绑定手机" : "注册");
	}

	private void initViews() {
		codeInput = (EditText) findViewById(R.id.edt_account_id);
		passwordInput = (EditText) findViewById(R.id.edt_account_key);
		timerButton = (Button) findViewById(R.id.btn_account_timer);
		okButton = (Button) findViewById(R.id.btn_account_ok);
		timerButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}
	
	/**
	 * Passes the credentials stored before login to AccountController.logout with no comparison
	 * against the new ones, then shows the success toast and closes.
	 */
	private void saveLoginAndFinish(String oldWsId,String OldLoginToken){
		AccountController.logout(this, oldWsId, OldLoginToken, null);
		ToastUtils.showToast(context, "登录成功");
		finish();
	}
	
	private void bindPhone(){
		final LoadingDialog loadingDialog = new LoadingDialog(this,false);
		loadingDialog.show();
		password = passwordInput.getText().toString();
		verificationCode = codeInput.getText().toString();
		AccountController.bindPhone(this, accountId, password, verificationCode , new ResultCallback<String>() {

			@Override
			public void onSuccess(String dataSource) {
				loadingDialog.dismiss();
				ToastUtils.showToast(context, "绑定成功");
				finish();
			}

			@Override
			public void onError(int errorCode, Exception e) {
				ToastUtils.showToast(context, "绑定失败"+ e.getMessage());
				loadingDialog.dismiss();
			}
		});
	}
	
	private void register() {
		final LoadingDialog loadingDialog = new LoadingDialog(this, false);
		loadingDialog.show();
		password = passwordInput.getText().toString();
		verificationCode = codeInput.getText().toString();
		// On success the same accountId and password are used to log in straight away.
		AccountController.registerByPhone(this, accountId, password, verificationCode, new ResultCallback<AccountIdToken>() {

			@Override
			public void onSuccess(AccountIdToken dataSource) {
				loadingDialog.dismiss();
				ToastUtils.showToast(context, "注册成功");
				login();
			}

			@Override
			public void onError(int errorCode, Exception e) {
				loadingDialog.dismiss();
				ToastUtils.showErrorToast(context, errorCode, e);
				codeInput.requestFocus();
			}
		});
	}

	private void requestVerificationCode() {
		LoadingDialog dialog = new LoadingDialog(context);
		dialog.setTextVisible(false);
		dialog.show();
		// The purpose string sent depends on phoneType; the resend countdown restarts only after
		// the server accepts the request.
		AccountController.getVerificationCode(context, phoneType == 1 ? "BINDING_PHONE" : "REGISTER", accountId,
				new ResultCallback<String>() {

					@Override
					public void onSuccess(String dataSource) {
						dialog.dismiss();
						startResendTimer();
					}

					@Override
					public void onError(int errorCode, Exception e) {
						dialog.dismiss();
						ToastUtils.showErrorToast(context, errorCode, e);
					}
				});
	}

	private void login() {
		LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		loadingDialog.setMessage("登录中...");
		// Read before the login call so the earlier session can be handed to saveLoginAndFinish
		// afterwards.
		final String oldWsId = AccountController.getWsId(this);
		final String oldLoginToken = AccountController.getLoginToken(this);
		AccountController.login(this, accountId, password, new ResultCallback<AccountIdToken>() {

			@Override
			public void onSuccess(AccountIdToken dataSource) {
				final AccountIdToken result = dataSource;
				if (result != null) {
					loadingDialog.dismiss();
					saveLoginAndFinish(oldWsId, oldLoginToken);
				}
			}

			@Override
			public void onError(int errorCode, Exception e) {
				loadingDialog.dismiss();
				ToastUtils.showErrorToast(context, errorCode, e);
			}
		});
	}

	private void startResendTimer() {
		// Cancelling the previous timer first means a single countdown writes to the button when a
		// code is requested again.
		if (resendTimer != null) {
			resendTimer.cancel();
 			resendTimer = null;
		}
		// The countdown runs 60 s in total with one tick per second; the button cannot take focus
		// until onFinish.
		resendTimer = new ResendTimer(timerButton, 60000, 1000);
		resendTimer.start();
		timerButton.setFocusable(false);
	}

	private void cancelResendTimer() {
		if (resendTimer != null) {
			resendTimer.cancel();
			resendTimer = null;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_account_timer) {
			requestVerificationCode();
		} else if (id == R.id.btn_account_ok) {
			// Checks stop at the first failure: empty code, then empty password, then
			// InputValidator's password rule, whose message comes from account_key_tips.
			String codeStr = codeInput.getText().toString().trim();
			if (TextUtils.isEmpty(codeStr)) {
				ToastUtils.showToast(context, "请输入验证码");
				return;
			}
			String keyStr = passwordInput.getText().toString().trim();
			if (TextUtils.isEmpty(keyStr)) {
				ToastUtils.showToast(context, "请输入密码");
				return;
			}

			String password = passwordInput.getText().toString().trim();
			if (TextUtils.isEmpty(password) || (!InputValidator.isValidPassword(password))) {
				ToastUtils.showToast(context, getResources().getString(R.string.account_key_tips));
				return;
			}
			
			if(phoneType==1){
				//绑定手机
				bindPhone();
			}else{
				//注册
				register();
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_submit2);
		context = this;
		initTitle();
		initViews();
		accountId = getIntent().getStringExtra("id");
		// The countdown starts as soon as the screen opens, before any code request is made from
		// here.
		startResendTimer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so no tick or finish touches this activity's views after it is
		// destroyed.
		cancelResendTimer();
	}

	public class ResendTimer extends CountDownTimer {
		private final String tag = "CountDownUtils";
		private Button button;

		public ResendTimer(Button button, long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.button = button;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			button.setTextColor(getResources().getColor(R.color.titletext_unsel_color));
			// The label shows integer seconds minus one: at 30000 ms remaining it shows 29 s, and
			// at 1500 ms it shows 0 s.
			button.setText("重新发送" + "\n(" + (millisUntilFinished / 1000 - 1) + " s)");
		}

		@Override
		public void onFinish() {
			// timerButton is the outer field; startResendTimer passes that same view in as button.
			timerButton.setFocusable(true);
			button.setTextColor(Color.WHITE);
			button.setText("重新发送");
		}
	}

}
