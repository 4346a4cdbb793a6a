/*
 * Shows the signed-in account's id, nickname and bound phone, sending the user to
 * AccountLoginActivity first when no login token is stored. Account data comes from
 * AccountController.getUserInfo; if that returns null, or fails while a token is still stored, the
 * cached AccountController.getUserEntity is shown instead. The nickname row opens a
 * NicknameDialog, and an unbound phone row links to AccountSubmitActivity with phone_type 1.
 * Result codes from the login screen decide whether this screen closes or reloads.
 */
package com.pridelix.wspay.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridelix.wspay.R;
import com.pridelix.wspay.model.account.AccountController;
import com.pridelix.wspay.model.account.AccountUserEntity;
import com.pridelix.wspay.model.util.Logger;
import com.pridelix.wspay.model.net.ResultCallback;
import com.pridelix.wspay.ui.util.ToastUtils;
import com.pridelix.wspay.ui.view.LoadingDialog;
import com.pridelix.wspay.ui.view.NicknameDialog;

public class AccountManagerActivity extends Activity{

	private LoadingDialog loadingDialog;
	private Button changeButton;
	private Context context;
	private View loadingView;
	private TextView nicknameView,accountView,phoneView,phoneHintView;
	

	private void initTitle() {
		ImageView titleIcon = (ImageView) findViewById(R.id.iv_modlue_title);
		TextView titleText = (TextView) findViewById(R.id.tv_module_title);
		titleIcon.setImageResource(R.drawable.com_icon_back);
		titleText.setText("账号管理");
	}

	/**
	 * Opens the login screen with request code 1; its result comes back through onActivityResult.
	 */
	View.OnClickListener changeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.btn_account_changes) {
				Intent intent = new Intent(AccountManagerActivity.this, AccountLoginActivity.class);
				startActivityForResult(intent, 1);
			}
		}
	};

	/**
	 * Shows the loading dialog created in onCreate and refetches the account info for the reused
	 * instance.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		loadingDialog.show();
		loadAccountInfo();
	}

	/**
	 * With no stored login token the user goes to the login screen first; otherwise account info
	 * is fetched at once.
	 */
	private void checkLoginState() {
		String loginToken = AccountController.getLoginToken(this);
		if (TextUtils.isEmpty(loginToken)) {
			Intent intent = new Intent(this, AccountLoginActivity.class);
			startActivityForResult(intent, 1);
		} else {
			loadAccountInfo();
		}
	}

	private void showAccountInfo(AccountUserEntity entity) {
		// Aligns the nickname row with the account text by copying the account view's left edge
		// into its left margin.
		LinearLayout.LayoutParams lParam = (LinearLayout.LayoutParams) nicknameView.getLayoutParams();
		lParam.gravity = Gravity.LEFT;
		lParam.leftMargin = accountView.getLeft() ;
		nicknameView.setLayoutParams(lParam);
		
		Logger.debug("dev","info = " + entity.toString());
		final AccountUserEntity user = entity;
		String account = "账号:  " + (TextUtils.isEmpty(entity.getWsId()) ? "" :  entity.getWsId());
		accountView.setText(account);
		showNickname(user.getNickName());
		if (TextUtils.isEmpty(user.getPhoneNum())) {
			phoneView.setFocusable(true);
			phoneView.setClickable(true);
			final String phone = "绑定手机:  "+ getResources().getString(R.string.account_bind_phone);
			final Spannable phoneText = new SpannableString(phone);
			// Offset 6 is the second space after the colon (four characters, a colon, then two
			// spaces), so the spans cover that space and the whole bind-phone string.
			phoneText.setSpan(new UnderlineSpan(), 6, phone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			phoneView.setText(phoneText);
			// Focus recolours the link part blue and losing focus recolours it white; setText is
			// called again so the new span is displayed.
			phoneView.setOnFocusChangeListener(new View.OnFocusChangeListener(){

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						phoneText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 6, phoneText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}else{
						phoneText.setSpan(new ForegroundColorSpan(Color.WHITE), 6, phoneText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					phoneView.setText(phoneText);
				}
				
			});
			phoneView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AccountManagerActivity.this, AccountSubmitActivity.class);
					intent.putExtra("phone_type", 1);
					startActivity(intent);
				}
			});
			phoneHintView.setVisibility(View.VISIBLE);
		} else {
			// A bound phone is shown as plain text; the row is made unfocusable and no click
			// listener is set in this branch.
			phoneView.setFocusable(false);
			final String phone = "绑定手机:  " + user.getPhoneNum();
			phoneHintView.setVisibility(View.INVISIBLE);
			phoneView.setText(phone);
		}
	}

	/**
	 * 显示昵称
	 * @param nickname
	 */
	private void showNickname(String nickname){
		nicknameView.setFocusable(true);
		nicknameView.setClickable(true);
		
		// The last four characters are the edit label. With nickname "Tom" the text is 14
		// characters long and the spans cover indices 10 to 14; a null or empty name leaves just
		// the two labels.
		final String nickText = "昵称:  "+ (TextUtils.isEmpty(nickname) ? "" : nickname) + "  修改昵称";
		final Spannable nicknameText = new SpannableString(nickText);
		nicknameText.setSpan(new UnderlineSpan(), nickText.length()- 4, nickText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		nicknameView.setText(nicknameText);
		nicknameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){
					nicknameText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), nickText.length()- 4, nickText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else{
					nicknameText.setSpan(new ForegroundColorSpan(Color.WHITE), nickText.length()- 4, nickText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				nicknameView.setText(nicknameText);
			}
		});
		nicknameView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog gets the name this call was built with; onSaved rebuilds the whole
				// row, listeners included, around the saved name.
				NicknameDialog dialog = new NicknameDialog(context, TextUtils.isEmpty(nickname) ? "":nickname , new NicknameDialog.NicknameDialogListener() {
					@Override
					public void onUnchanged() {
					}
					@Override
					public void onSaved(String nickname) {
						showNickname(nickname);
					}
					@Override
					public void onFailed(int errorCode, Exception e) {
						// e.getMessage() is called directly, so this path expects a non-null
						// exception.
						ToastUtils.showToast(context, "修改昵称失败:"+e.getMessage());
					}
				});
				dialog.show();
			}
		});
	}
	
	
	/**
	 * Success with an entity reveals the content layout and focuses the change button. A null
	 * entity, or an error while a token is still stored, falls back to
	 * AccountController.getUserEntity. An error with no token opens the login screen.
	 */
	private void loadAccountInfo() {
		AccountController.getUserInfo(this, new ResultCallback<AccountUserEntity>() {
			@Override
			public void onSuccess(AccountUserEntity dataSource) {
				AccountUserEntity entity = dataSource;
				loadingDialog.dismiss();
				loadingView.setVisibility(View.GONE);
				if (entity != null) {
					findViewById(R.id.ll_account_content).setVisibility(View.VISIBLE);
					showAccountInfo(entity);
					changeButton.requestFocus();
				} else {
					entity = AccountController.getUserEntity(context);
					showAccountInfo(entity);
				}
			}
			@Override
			public void onError(int errorCode, Exception e) {
				loadingDialog.dismiss();
				loadingView.setVisibility(View.GONE);
				ToastUtils.showToast(context, "账户信息获取失败，请稍后重试");
				String loginToken = AccountController.getLoginToken(AccountManagerActivity.this);
				if (TextUtils.isEmpty(loginToken)) {
					Intent intent = new Intent(AccountManagerActivity.this, AccountLoginActivity.class);
					startActivityForResult(intent, 1);
				} else {
					AccountUserEntity entity = AccountController.getUserEntity(context);
					showAccountInfo(entity);
				}
			}
		});
	}

	private void initViews() {
		nicknameView = (TextView) findViewById(R.id.tv_account_nickname);
		accountView = (TextView) findViewById(R.id.tv_account_ws_num);
		phoneView = (TextView) findViewById(R.id.tv_account_phone_num);
		phoneHintView = (TextView) findViewById(R.id.tv_account_phone_hint);
		loadingView = findViewById(R.id.mode_load);
		loadingView.setVisibility(View.VISIBLE);
		changeButton = (Button) findViewById(R.id.btn_account_changes);
		changeButton.setOnClickListener(changeClickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes come from AccountLoginActivity: 1 (Back before any login) and 3 (listener
		// error) close this screen, and 2 (logged in) reloads the info; any other code leaves it
		// unchanged.
		switch (resultCode) {
		case 3:
		case 1:
			finish();
			break;
		case 2:
			loadAccountInfo();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_manager);
		// The context is set and the views are found before checkLoginState, because the fetch
		// callbacks use both.
		context = this;
		initTitle();
		initViews();
		checkLoginState();
		loadingDialog = new LoadingDialog(this , false);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		loadingDialog.dismiss();
		super.onDestroy();
	}

}
