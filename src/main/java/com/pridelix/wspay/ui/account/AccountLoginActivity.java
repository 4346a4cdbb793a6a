/*
 * Signs the user in with a phone number and password, or through a third-party login, showing a
 * loading dialog for each attempt made through AccountController. After a successful login whose
 * returned id and token both differ from the ones stored beforehand, the earlier pair is passed to
 * AccountController.logout. A listener registered from onCreate to onDestroy reports the outcome
 * through result codes: 2 on login and 3 on error. Back pressed before either sets 1, and
 * AccountManagerActivity acts on these codes.
 */
package com.pridelix.wspay.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridelix.wspay.R;
import com.pridelix.wspay.model.account.AccountIdToken;
import com.pridelix.wspay.model.account.AccountController;
import com.pridelix.wspay.model.account.AccountListener;
import com.pridelix.wspay.model.net.ResultCallback;
import com.pridelix.wspay.ui.util.InputValidator;
import com.pridelix.wspay.ui.util.ToastUtils;
import com.pridelix.wspay.ui.view.LoadingDialog;

public class AccountLoginActivity extends Activity implements View.OnClickListener {

	/**
	 * Set to this in onCreate before any click or callback can run; toasts and activity starts in
	 * the callbacks go through it.
	 */
	private Context context;
	private EditText accountInput, keyInput;
	/**
	 * Stays 0 until the account listener reports an outcome, then becomes 2 after a login event or
	 * 3 after an error; onKeyDown treats Back as a cancel only while it is still 0.
	 */
	private int loginState = 0;
	private LoadingDialog loadingDialog;

	private void initTitle() {
		ImageView titleIcon = (ImageView) findViewById(R.id.iv_modlue_title);
		TextView titleText = (TextView) findViewById(R.id.tv_module_title);
		titleIcon.setImageResource(R.drawable.account_icon);
		titleText.setText("账号");
	}

	private void initViews() {
		findViewById(R.id.tv_account_submit).setOnClickListener(this);
		findViewById(R.id.tv_account_login_third).setOnClickListener(this);
		findViewById(R.id.btn_account_login).setOnClickListener(this);
		accountInput = (EditText) findViewById(R.id.edt_account_id);
		keyInput = (EditText) findViewById(R.id.edt_account_key);
	}

	
	/**
	 * Despite the name, hands the given id and token to AccountController.logout with a null
	 * callback; both login callbacks reach it through updateCredentials.
	 */
	private void storeCredentials(String ws ,  String token){
		AccountController.logout(this, ws, token, null);
	}
	
	private void updateCredentials(String oldWsId,String oldLoginToken) {
		storeCredentials(oldWsId, oldLoginToken);
	}

	private void loginWithAccount() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		loadingDialog.setMessage("登录中...");
		String wsId = accountInput.getText().toString().trim();
		String loginToken = keyInput.getText().toString().trim();
		
		// Captured before the login call so the callback can compare the earlier stored id and
		// token with the ones the server returns.
		final String oldWsId = AccountController.getWsId(this);
		final String oldLoginToken = AccountController.getLoginToken(this);
		
		AccountController.login(this, wsId, loginToken, new ResultCallback<AccountIdToken>() {

			@Override
			public void onSuccess(AccountIdToken dataSource) {
				final AccountIdToken result = dataSource;
				if (result != null) {
					loadingDialog.dismiss();
					ToastUtils.showToast(context, "登录成功");
					// The old pair is passed on only when both old values are non-empty and both
					// differ from the result: stored A/t1 with returned B/t2 triggers it, while
					// returned A/t2 does not.
					if(!TextUtils.isEmpty(oldWsId) && !oldWsId.equals(result.getWsId())){
						if(!TextUtils.isEmpty(oldLoginToken) && !oldLoginToken.equals(result.getLoginToken())){
							updateCredentials(oldWsId, oldLoginToken);
						}
					}
				}
			}

			@Override
			public void onError(int errorCode, Exception e) {
				loadingDialog.dismiss();
				ToastUtils.showErrorToast(context, errorCode, e);
			}
		});
	}

	/**
	 * Follows the same flow as loginWithAccount with no typed input, but here the dialog is
	 * dismissed and the toast shown on any success, before the null check.
	 */
	private void loginWithThirdParty() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		loadingDialog.setMessage("登录中...");
		final String oldWsId = AccountController.getWsId(this);
		final String oldLoginToken = AccountController.getLoginToken(this);
		
		AccountController.thirdPartyLogin(this, new ResultCallback<AccountIdToken>() {

			@Override
			public void onSuccess(AccountIdToken dataSource) {
				loadingDialog.dismiss();
				ToastUtils.showToast(context, "登录成功");
				final AccountIdToken result = dataSource;
				if (result != null) {
					if(!TextUtils.isEmpty(oldWsId) && !oldWsId.equals(result.getWsId())){
						if(!TextUtils.isEmpty(oldLoginToken) && !oldLoginToken.equals(result.getLoginToken()) ){
							updateCredentials(oldWsId, oldLoginToken);
						}
					}
				}
			}

			@Override
			public void onError(int errorCode, Exception e) {
				loadingDialog.dismiss();
				ToastUtils.showErrorToast(context, errorCode, e);
			}
		});
	}
	
	/**
	 * Checks run in order and stop at the first failure, so only one toast appears: empty phone,
	 * then phone format via InputValidator, then empty password.
	 */
	private boolean validateInput() {
		String wsId = accountInput.getText().toString().trim();
		if (TextUtils.isEmpty(wsId)) {
			ToastUtils.showToast(context, "请输入手机号码");
			return false;
		}
		if (!InputValidator.isPhoneNumber(wsId)) {
			ToastUtils.showToast(context, "请输入正确的手机号");
			return false;
		}
		
		String loginToken = keyInput.getText().toString().trim();
		if (TextUtils.isEmpty(loginToken)) {
			ToastUtils.showToast(context, "请输入密码");
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_account_submit) {
			Intent intent = new Intent(context, AccountSubmitActivity.class);
			intent.putExtra("phone_type", 0);
			context.startActivity(intent);
		} else if (id == R.id.tv_account_login_third) {
			loginWithThirdParty();
		} else if (id == R.id.btn_account_login) {
			if(validateInput()){
				loginWithAccount();
			}
		}
	}

	/**
	 * Result codes 2 and 3 set here are what AccountManagerActivity.onActivityResult reads; the
	 * boolean returns go back to AccountController.
	 */
	private AccountListener loginListener = new AccountListener() {

		@Override
		public boolean onLogout() {
			return false;
		}

		@Override
		public boolean onLogin(String wsId, String loginToken) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					loginState = 2;
					setResult(2);
					((Activity) context).finish();
				}
			});
			return true;
		}

		@Override
		public boolean onError(int errorCode, String errorMsg) {
			loginState = 3;
			setResult(3);
			return false;
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_login);
		context = this;
		initTitle();
		initViews();
		AccountController.addListener(loginListener);
	}

	@Override
	protected void onDestroy() {
		AccountController.removeListener(loginListener);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while loginState is 0 reports result 1, which makes AccountManagerActivity close
		// too, and calls notifyLogout; after a login or error event Back just finishes and keeps
		// code 2 or 3.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (loginState == 0) {
				setResult(1);
				AccountController.notifyLogout();
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
