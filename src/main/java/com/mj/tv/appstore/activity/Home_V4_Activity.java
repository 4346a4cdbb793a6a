/*
 * Runs the app's home screen: a row of tab buttons over a ViewPager of fragments, both built from
 * a menu config fetched from the server, plus a dialog for binding, logging in to or resetting a
 * phone account. Each network call runs on its own plain thread and posts its raw string result to
 * the handler with a fixed "what" code, so all parsing and UI work happens on the main thread. The
 * tabs and the pager are kept in step through selectTab, which the focus, click and page-change
 * listeners all route through. The last tab index and checked button id are saved to shared
 * preferences on back and on pause, and restored when tabs are built and on resume.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mj.payment.util.JsonParser;
import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.adapter.FragmentListAdapter;
import com.mj.tv.appstore.activity.usercenter.TurnLotteryFragment;
import com.mj.tv.appstore.activity.usercenter.UserCenterFragment;
import com.mj.tv.appstore.activity.usercenter.HomeFragment;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.manager.view.ZoomPageTransformer;
import com.mj.tv.appstore.util.ActivityStack;
import com.mj.tv.appstore.util.AppVersionUtils;
import com.mj.tv.appstore.util.ButtonCountdownTimer;
import com.mj.tv.appstore.util.DeviceInfo;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.pojo.OttAdApk;
import com.mj.tv.appstore.pojo.User;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_V4_Activity extends BaseActivity {

	/**
	 * Menu entries parsed in handleMenu; index i here matches tab tabMenus[i] and pager page i,
	 * since setupTabs and initViewPager both walk this list in order.
	 */
	private List<Config> configs;
	/**
	 * Tab buttons built by setupTabs; stays null when the config holds a single entry with an
	 * empty title.
	 */
	private RadioButton[] tabMenus;
	private ViewPager viewPager;
	private RadioGroup radioGroupTitle;
	private FragmentListAdapter pagerAdapter;
	private List<Fragment> fragments;

	/**
	 * Index of the selected tab, -1 when none; seeded from the "historyPage" preference and
	 * written back to it in onBackPressed.
	 */
	private int selectedIndex = -1;

	private LinearLayout lLayoutRoot;
	private String channel;
	private String apkType;

	/**
	 * Key read from the launching intent and handed to the update SDK in onCreate.
	 */
	private String updateAppKey;

	/**
	 * Sent as a string to fetchUserInfo, so the value 0 goes out as "0"; handleUserInfo only
	 * copies the user code into code when this is 0.
	 */
	private Integer userType = 0;
	/**
	 * Holds the app version code as a string, set in onCreate.
	 */
	private String deviceId;

	private String code = "";

	/**
	 * Filled by handleDeadline from the "deadline" field of the free-channel response.
	 */
	private Integer deadline = 0;

	/**
	 * Image URL from the user info response; both dialog images load it, and handleUserInfo
	 * reloads them when it arrives after the dialog is built.
	 */
	private String bindPhoneImageUrl = "";
	/**
	 * The dialog's image views are kept as fields so handleUserInfo can reach them after the
	 * dialog is shown.
	 */
	private ImageView codeImage;
	private ImageView loginCodeImage;
	private int dialogTab = 0;//0 无 1注册  2登录 3忘记密码
	/**
	 * The current bind dialog; handleBindResult dismisses it and clears the field once an auth
	 * result comes back.
	 */
	private AlertDialog dialog;
	/**
	 * User code from the user info response, sent as "userId" in the verify and auth requests;
	 * stays empty until that response is handled.
	 */
	private String userId = "";

	/**
	 * Receives each worker thread's result string on the main thread: 200 from requestMenu, 500
	 * from requestUserInfo, 6 from requestDeadline, 5 from requestAd, 10087 from the auth submit
	 * and 10086 from the verification-code request.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				// 菜单信息
				String menu = (String) msg.obj;
				handleMenu(menu);
				break;
			case 500:
				// 获取用户信息
				String userInfo = (String) msg.obj;
				handleUserInfo(userInfo);
				break;
			case 6:
				String result = (String) msg.obj;
				handleDeadline(result);
				break;
			case 5:
				// 广告位Doc
				String adMessage = (String) msg.obj;
				handleAd(adMessage);
				break;
			case 10087:
				String str = (String) msg.obj;
				handleBindResult(str);
				break;
			case 10086:
				String toastStr = (String) msg.obj;
				showToastMessage(toastStr);
				break;
			}
		}
	};

	/**
	 * Handles the auth response: it fetches user info again so the stored phone and user fields
	 * refresh, closes the dialog, and shows the server's "resultMsg". A blank or non-JSON string,
	 * or one without that key, ends in the silent catch with no toast.
	 */
	private void handleBindResult(String resultStr) {
		try {
			if (!TextUtils.isEmpty(resultStr)) {
				JSONObject resulJsonObject = new JSONObject(resultStr);
				requestUserInfo();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(this, resulJsonObject.getString("resultMsg"), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the "resultMsg" of the verification-code response; malformed input is dropped silently
	 * by the catch.
	 */
	private void showToastMessage(String str) {
		try {
			if (!TextUtils.isEmpty(str)) {
				JSONObject resulJsonObject = new JSONObject(str);
				Toast.makeText(this, resulJsonObject.getString("resultMsg"), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_v4);

		// 添加的堆栈
		ActivityStack.getInstance().addActivity(new SoftReference<>(this));
		deviceId = String.valueOf(AppVersionUtils.getVersionCode(this));

		// A stored value of -1 means no tab was remembered; setupTabs then starts on the first
		// tab.
		selectedIndex = (Integer) SharedPrefsUtil.get(this, "historyPage", -1);

		lLayoutRoot = (LinearLayout) findViewById(R.id.lLayout_home_v4_activity_bg);
		viewPager = (ViewPager) findViewById(R.id.vp_home_v4_down_viewpager);
		radioGroupTitle = (RadioGroup) findViewById(R.id.rg_home_v4_activity_title);

		channel = dataManager.getChannel();
		apkType = (String) SharedPrefsUtil.get(this, "apk_type", "");
		// User info, deadline and menu are requested on separate threads, so their handler
		// messages may arrive in any order.
		requestUserInfo();
		channel.contains("kuyu");
		updateAppKey = getIntent().getStringExtra("dalsaria_update_appkey");
		// Picks a background drawable by apk type; any type not listed keeps the layout's own
		// background.
		if (TextUtils.equals("xxyy_tbfd", apkType)) {
			lLayoutRoot.setBackgroundResource(R.drawable.new_bg_xxyy_tbfd);
		} else if (TextUtils.equals("yey_yy", apkType)) {
			lLayoutRoot.setBackgroundResource(R.drawable.new_bg_no_logo);
		} else if (TextUtils.equals("jd_gs", apkType)) {
			lLayoutRoot.setBackgroundResource(R.drawable.new_bg_no_logo);
		} else if (TextUtils.equals("360_rcky", apkType)) {
			lLayoutRoot.setBackgroundResource(R.drawable.new_bg_no_logo);
		} else if (TextUtils.equals("xx_tb_rjb", apkType)) {
			lLayoutRoot.setBackgroundResource(R.drawable.new_bg_xx_tb_rjb);
		} else if (TextUtils.equals("xx_tb_bsd", apkType)) {
			lLayoutRoot.setBackgroundResource(R.drawable.new_bg_xx_tb_bsd);
		} else if (TextUtils.equals("xx_tb_sjb", apkType)) {
			lLayoutRoot.setBackgroundResource(R.drawable.new_bg_xx_tb_sjb);
		} else if (TextUtils.equals("xx_tb_3in1", apkType)) {
			lLayoutRoot.setBackgroundResource(R.drawable.new_bg_xx_tb_3in1);
		}

		// The update SDK is set up only for the one channel matched here, using the key from the
		// intent.
		if (channel.equals("DalsaRia")) {
			com.dalsaria.update.UpdateSdk sdk = new com.dalsaria.update.UpdateSdk(this, updateAppKey);
			// 设置渠道
			sdk.setChannel(channel);
			sdk.z(false);
			sdk.b(true);
		}

		requestDeadline();

		Integer days = (Integer) SharedPrefsUtil.get(getApplication(), "days", 0);

		// 获取配置信息
		requestMenu();

		// The bind prompt opens only when days is positive, no usable phone number is stored
		// (empty or the text "null"), and the user has not ticked the "no tip" button, which sets
		// bind_tip to 0. Otherwise a channel containing "PHONE" opens the dialog on its login tab
		// (focus 4).
		if (((Integer) SharedPrefsUtil.get(this, "days", 0)).intValue() > 0) {
			String str = (String) SharedPrefsUtil.get(this, "PHONE", "");
			if (str == null || TextUtils.isEmpty(str) || TextUtils.equals("null", str)) {
				int showBindTips = (int) SharedPrefsUtil.get(this, "bind_tip", 1);
				if (showBindTips == 1) {
					showBindPhoneDialog(1);
				}
			}
		}else if(channel.contains("PHONE")){
			showBindPhoneDialog(4);
		}

	}

	/**
	 * Builds and shows the phone dialog with three modes kept in dialogTab: 1 register/bind, 2 log
	 * in, 3 reset password. focus picks the opening mode, and 4 opens on login with the login and
	 * reset tabs visible. On PAD or PHONE device types tabs switch by click and the opening mode
	 * is applied directly; on other types tabs switch when they gain focus, and the opening tab is
	 * chosen by requesting focus.
	 */
	private void showBindPhoneDialog(int focus) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.user_center_v3_dialog_no_bg);
		View dialogView = View.inflate(this, R.layout.bind_phone_dialog, null);

		TextView tv_reg = (TextView) dialogView.findViewById(R.id.tv_reg);
		TextView txtLogin = (TextView) dialogView.findViewById(R.id.tv_login);
		TextView tv_forget_pwd = (TextView) dialogView.findViewById(R.id.tv_forget_pwd);
		RadioButton rgbtnNoTip = (RadioButton) dialogView.findViewById(R.id.rb_no_tip);
		// Ticking this button writes bind_tip 0, which onCreate checks before showing the prompt
		// again; unticking restores 1.
		rgbtnNoTip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					SharedPrefsUtil.put(Home_V4_Activity.this, "bind_tip", 0);
				} else {
					SharedPrefsUtil.put(Home_V4_Activity.this, "bind_tip", 1);
				}
			}
		});
		// The login and reset tabs stay hidden except when the dialog is opened with focus 4.
		txtLogin.setVisibility(View.GONE);
		tv_forget_pwd.setVisibility(View.GONE);
		if (focus == 4) {
			txtLogin.setVisibility(View.VISIBLE);
			tv_forget_pwd.setVisibility(View.VISIBLE);
		}
		final TextView tv_tips = (TextView) dialogView.findViewById(R.id.tv_tips);
		final LinearLayout lin_reg_pwd = (LinearLayout) dialogView.findViewById(R.id.lin_reg_pwd);
		final LinearLayout lin_login = (LinearLayout) dialogView.findViewById(R.id.lin_login);
		codeImage = (ImageView) dialogView.findViewById(R.id.iv_code);
		final Button btnGetCode = (Button) dialogView.findViewById(R.id.btn_get_code);
		Button btnOK = (Button) dialogView.findViewById(R.id.btn_confirm);
		Button btnBack = (Button) dialogView.findViewById(R.id.btn_back);
		final EditText edt_phone = (EditText) dialogView.findViewById(R.id.edt_phone);
		final EditText edt_pwd = (EditText) dialogView.findViewById(R.id.edt_pwd);
		final EditText edt_confirm_pwd = (EditText) dialogView.findViewById(R.id.edt_confirm_pwd);
		final EditText edt_code = (EditText) dialogView.findViewById(R.id.edt_code);
		final EditText edt_login_phone = (EditText) dialogView.findViewById(R.id.edt_login_phone);
		final EditText edt_login_pwd = (EditText) dialogView.findViewById(R.id.edt_login_pwd);
		loginCodeImage = (ImageView) dialogView.findViewById(R.id.iv_code_login);
		TextView btn_forget = (TextView) dialogView.findViewById(R.id.tv_forget);

		// Both images show bindPhoneImageUrl, which is still empty if user info has not arrived;
		// handleUserInfo loads them again later.
		loadImage(codeImage, bindPhoneImageUrl);
		loadImage(loginCodeImage, bindPhoneImageUrl);
		// Each input field opens the soft keyboard as soon as it gains focus, so a remote-driven
		// device does not need a separate click.
		edt_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.showSoftInput(v, 0);
					}
				}
			}
		});
		edt_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.showSoftInput(v, 0);
					}
				}
			}
		});
		edt_confirm_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.showSoftInput(v, 0);
					}
				}
			}
		});
		edt_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.showSoftInput(v, 0);
					}
				}
			}
		});
		edt_login_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.showSoftInput(v, 0);
					}
				}
			}
		});
		edt_login_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.showSoftInput(v, 0);
					}
				}
			}
		});
		// This link shows red while focused and white otherwise; clicking it switches the dialog
		// to reset mode like the reset tab does.
		btn_forget.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					btn_forget.setTextColor(0xffff0000);
				} else {
					btn_forget.setTextColor(0xffffffff);
				}
			}
		});
		btn_forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_tips.setText("忘记密码");
				lin_reg_pwd.setVisibility(View.VISIBLE);
				lin_login.setVisibility(View.GONE);
				tv_reg.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
				txtLogin.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
				tv_forget_pwd.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
				dialogTab = 3;
			}
		});
		// Click handlers for tab switching are attached only on PAD or PHONE devices, where focus
		// alone does not move between tabs.
		if (DeviceInfo.getDeviceType(this).contains("PAD") || DeviceInfo.getDeviceType(this).contains("PHONE")) {
			tv_reg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_tips.setText("请绑定手机以免VIP权限丢失");
					lin_reg_pwd.setVisibility(View.VISIBLE);
					lin_login.setVisibility(View.GONE);
					tv_reg.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
					txtLogin.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
					tv_forget_pwd.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
					dialogTab = 1;
				}
			});
			txtLogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lin_reg_pwd.setVisibility(View.GONE);
					lin_login.setVisibility(View.VISIBLE);
					tv_reg.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
					txtLogin.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
					tv_forget_pwd.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
					dialogTab = 2;
				}
			});
			tv_forget_pwd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_tips.setText("忘记密码");
					lin_reg_pwd.setVisibility(View.VISIBLE);
					lin_login.setVisibility(View.GONE);
					tv_reg.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
					txtLogin.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
					tv_forget_pwd.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
					dialogTab = 3;
				}
			});
		}
		// Focus-driven tab switching: each tab redraws the three tab backgrounds, shows the
		// register/reset or login panel, and sets dialogTab.
		tv_reg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tv_tips.setText("请绑定手机以免VIP权限丢失");
					lin_reg_pwd.setVisibility(View.VISIBLE);
					lin_login.setVisibility(View.GONE);
					tv_reg.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
					txtLogin.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
					tv_forget_pwd.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
					dialogTab = 1;
				}
			}
		});
		final TextView finalTxtLogin = txtLogin;
		txtLogin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					lin_reg_pwd.setVisibility(View.GONE);
					lin_login.setVisibility(View.VISIBLE);
					tv_reg.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
					finalTxtLogin.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
					tv_forget_pwd.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
					dialogTab = 2;
				}
			}
		});
		final TextView finalBtn_forget = tv_forget_pwd;
		// Besides switching to reset mode, focusing this tab clears the four register fields so
		// input typed for registration is not reused for a reset.
		tv_forget_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tv_tips.setText("忘记密码");
					lin_reg_pwd.setVisibility(View.VISIBLE);
					lin_login.setVisibility(View.GONE);
					tv_reg.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
					txtLogin.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
					finalBtn_forget.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
					dialogTab = 3;
					edt_phone.setText("");
					edt_pwd.setText("");
					edt_confirm_pwd.setText("");
					edt_code.setText("");
				}
			}
		});
		// On non-PAD, non-PHONE devices, requesting focus runs the tab's focus listener, which
		// applies the mode; focus 4 has no branch here.
		if (!DeviceInfo.getDeviceType(this).contains("PAD") && !DeviceInfo.getDeviceType(this).contains("PHONE")) {
			if (focus == 1) {
				tv_reg.requestFocus();
			} else if (focus == 2) {
				txtLogin.requestFocus();
			} else if (focus == 3) {
				tv_forget_pwd.requestFocus();
			}
		} else {
			if (focus == 1) {
				tv_tips.setText("请绑定手机以免VIP权限丢失");
				lin_reg_pwd.setVisibility(View.VISIBLE);
				lin_login.setVisibility(View.GONE);
				tv_reg.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
				txtLogin.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
				tv_forget_pwd.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
				dialogTab = 1;
			} else if (focus == 2) {
				lin_reg_pwd.setVisibility(View.GONE);
				lin_login.setVisibility(View.VISIBLE);
				tv_reg.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
				txtLogin.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
				tv_forget_pwd.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
				dialogTab = 2;
			} else if (focus == 3) {
				tv_tips.setText("忘记密码");
				lin_reg_pwd.setVisibility(View.VISIBLE);
				lin_login.setVisibility(View.GONE);
				tv_reg.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
				txtLogin.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
				tv_forget_pwd.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
				dialogTab = 3;
			} else if (focus == 4) {
				lin_reg_pwd.setVisibility(View.GONE);
				lin_login.setVisibility(View.VISIBLE);
				tv_reg.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
				txtLogin.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
				tv_forget_pwd.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
				dialogTab = 2;
			}
		}

		final Button finalBtnGetCode = btnGetCode;
		btnGetCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					finalBtnGetCode.setBackgroundResource(R.drawable.dialog_bind_phone_code_focus_bg);
				} else {
					finalBtnGetCode.setBackgroundResource(R.drawable.dialog_bind_phone_code_bg);
				}
			}
		});
		// Asks the server for a verification code for the phone typed in the register panel.
		// operatetype is "0" in register mode, "1" in reset mode and empty otherwise. The button
		// then counts down for 60 seconds in 1-second ticks, while the reply is shown as a toast
		// through message 10086.
		btnGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(edt_phone.getText().toString())) {
					Toast.makeText(Home_V4_Activity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				} else {
					edt_code.requestFocus();
					String operatetype2 = "";
					if (dialogTab == 1) {
						operatetype2 = "0";
					} else if (dialogTab == 3) {
						operatetype2 = "1";
					}
					final String finalOperatetype = operatetype2;
					new Thread(new Runnable() {
						@Override
						public void run() {
							String result = OttApi.verifyUser(userId, finalOperatetype, edt_phone.getText().toString());
							handler.obtainMessage(10086, result).sendToTarget();
						}
					}).start();
					new ButtonCountdownTimer(finalBtnGetCode, 60 * 1000L, 1000L).start();
				}
			}
		});
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Register and reset share one panel and one check order: password present,
				// confirmation present, both 6 to 20 characters, both equal, code present. A
				// 5-character password such as "abc12" fails the length check and shows the length
				// toast.
				if (dialogTab == 1 || dialogTab == 3) {
					if (TextUtils.isEmpty(edt_pwd.getText().toString())) {
						Toast.makeText(Home_V4_Activity.this, "请输入密码", Toast.LENGTH_SHORT).show();
					} else {
						if (TextUtils.isEmpty(edt_confirm_pwd.getText().toString())) {
							Toast.makeText(Home_V4_Activity.this, "请确认密码", Toast.LENGTH_SHORT).show();
						} else {
							if (edt_pwd.getText().toString().length() >= 6 && edt_pwd.getText().toString().length() <= 20
									&& edt_confirm_pwd.getText().toString().length() >= 6 &&
									edt_confirm_pwd.getText().toString().length() <= 20) {
								if (!edt_confirm_pwd.getText().toString().equals(edt_pwd.getText().toString())) {
									Toast.makeText(Home_V4_Activity.this, "密码不一致", Toast.LENGTH_SHORT).show();
								} else {
									if (TextUtils.isEmpty(edt_code.getText().toString())) {
										Toast.makeText(Home_V4_Activity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
									} else {
										final Map<String, String> params = new HashMap<>();
										params.put("userId", userId);
										params.put("mobilephone", edt_phone.getText().toString());
										params.put("password", edt_pwd.getText().toString());
										params.put("verifyCode", edt_code.getText().toString());
										// Reset mode sends operatetype "1" and register sends "0";
										// both go out with authType "signup".
										if (dialogTab == 3) {
											params.put("operatetype", "1");
										} else {
											params.put("operatetype", "0");
										}
										params.put("apkType", apkType);
										params.put("channelType", channel);
										params.put("authType", "signup");
										new Thread(new Runnable() {
											@Override
											public void run() {
												String result = OttApi.authUser(params);
												handler.obtainMessage(10087, result).sendToTarget();
											}
										}).start();
									}
								}
							} else {
								Toast.makeText(Home_V4_Activity.this, "密码在6位~20位", Toast.LENGTH_SHORT).show();
							}
						}
					}
				} else if (dialogTab == 2) {
					if (TextUtils.isEmpty(edt_login_phone.getText().toString())) {
						Toast.makeText(Home_V4_Activity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
					} else {
						if (TextUtils.isEmpty(edt_login_pwd.getText().toString())) {
							Toast.makeText(Home_V4_Activity.this, "请输入密码", Toast.LENGTH_SHORT).show();
						} else {
							final Map<String, String> params = new HashMap<>();
							params.put("userId", userId);
							params.put("mobilephone", edt_login_phone.getText().toString());
							params.put("password", edt_login_pwd.getText().toString());
							params.put("verifyCode", "");
							params.put("operatetype", "0");
							params.put("apkType", apkType);
							params.put("channelType", channel);
							params.put("authType", "signin");
							new Thread(new Runnable() {
								@Override
								public void run() {
									String result = OttApi.authUser(params);
									handler.obtainMessage(10087, result).sendToTarget();
								}
							}).start();
						}
					}
				}
			}
		});
		// The back button is wired after show and dismisses whatever dialog the field holds when
		// it is clicked.
		dialog = builder.create();
		dialog.setView(dialogView);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	//获取用户信息
	private void requestUserInfo() {
		// Fetches user info on a worker thread and posts the raw string as message 500.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String userInfo = OttApi.fetchUserInfo(apkType, channel,
						"" + String.valueOf(userType), dataManager.getAuthority());
				handler.obtainMessage(500, userInfo).sendToTarget();
			}
		}).start();
	}

	/**
	 * Parses user info on the main thread. A response containing the key "unlogined" sends the
	 * request again at once and ends handling. Otherwise it stores the user id, a millisecond
	 * timestamp under a key chosen by device type (TV, PHONE or PAD), and the phone number only
	 * when it is non-empty, so an empty value never overwrites a stored one. It then keeps the
	 * bind image URL and user code for the dialog.
	 */
	private void handleUserInfo(String userInfo) {
		try {
			if (!TextUtils.isEmpty(userInfo)) {
				JSONObject jsonData = new JSONObject(userInfo);
				if (jsonData.has("unlogined")) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							Log.i("TAG", "unlogined");
							requestUserInfo();
						}
					}).start();
					return;
				}
				User user = JsonParser.fromJson(userInfo, User.class);
				if (user != null) {
					String type = DeviceInfo.getDeviceType(Home_V4_Activity.this);
					SharedPrefsUtil.put(this, "ID", user.getUserId());
					if (TextUtils.equals("TV", type)) {
						SharedPrefsUtil.put(this, "UPDATETIMETV", new Date().getTime());
					} else if (TextUtils.equals("PHONE", type)) {
						SharedPrefsUtil.put(this, "UPDATETIMEPHONE", new Date().getTime());
					} else if (TextUtils.equals("PAD", type)) {
						SharedPrefsUtil.put(this, "UPDATETIMEPAD", new Date().getTime());
					}
					if (!TextUtils.isEmpty(user.getuPhoneNum())) {
						SharedPrefsUtil.put(this, "PHONE", user.getuPhoneNum());
					}
					bindPhoneImageUrl = user.getBindPhoneImageUrl();
					userId = user.getuCode();
					// Images are reloaded only if the dialog has already built its image views and
					// the URL is non-empty.
					if (codeImage != null && loginCodeImage != null && !TextUtils.isEmpty(bindPhoneImageUrl)) {
						loadImage(codeImage, bindPhoneImageUrl);
						loadImage(loginCodeImage, bindPhoneImageUrl);
					}
				}
				if (userType == 0) {
					if (user.getuCode() != null) {
						code = user.getuCode();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Fetches the ad document on a worker thread and posts it as message 5.
	 */
	private void requestAd() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = OttApi.fetchAd(channel, apkType, dataManager.getAuthority());
				handler.obtainMessage(5, result).sendToTarget();
			}
		}).start();
	}

	/**
	 * Requests the menu on both paths, and before parsing, so tabs still load when the ad JSON is
	 * malformed. When an "ottAdApk" object is present its picture, button picture and video URL
	 * are passed to ActivityActivity. The video goes under the key "adVieo", which the receiver
	 * must read by that exact name.
	 */
	private void handleAd(String adMessage) {
		boolean isAd = false;// 是否有广告标识
		String adPic = null;// 广告图
		String btnPic = null;// 广告按钮图
		String adVideo = null;
		if (!TextUtils.isEmpty(adMessage)) {
			try {
				// 获取菜单配置信息
				requestMenu();
				JSONObject jsonObject = new JSONObject(adMessage);
				if (jsonObject.has("ottAdApk")) {
					isAd = true;
					String ottAdApkStr = jsonObject.getString("ottAdApk");
					OttAdApk ottAdApk = JsonParser.fromJson(ottAdApkStr, OttAdApk.class);
					adPic = ottAdApk.getPicture();
					btnPic = ottAdApk.getButton01_pic();
					adVideo = ottAdApk.getAd_video();

				}
				// 跳转到广告界面
				if (isAd) {
					Intent intent = new Intent(this, ActivityActivity.class);
					intent.putExtra("adPic", adPic);
					intent.putExtra("btnPic", btnPic);
					intent.putExtra("adVieo", adVideo);
					startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// 获取配置信息
			requestMenu();
		}
	}

	/**
	 * Shows the loading indicator first; handleMenu closes it as its first step, so it is hidden
	 * whether the menu is empty, invalid or good.
	 */
	private void requestMenu() {
		showDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The null argument is passed as given; the result is posted as message 200.
				String menu = OttApi.fetchConfig("V2_HOME_HEAD_MENU", apkType, channel, null,  dataManager.getAuthority());
				handler.obtainMessage(200, menu).sendToTarget();
			}
		}).start();
	}

	/**
	 * Parses the menu as a JSON array, one Config per element, into a new list. Empty strings and
	 * the literal "null" are skipped, and tabs and pages are built only for a non-empty array.
	 */
	private void handleMenu(String menu) {
		dismissLoading();
		try {
			if (!"".equals(menu) && !"null".equals(menu) && !TextUtils.isEmpty(menu)) {
				JSONArray tempJsonArray = new JSONArray(menu);
				configs = new ArrayList<>();
				for (int j = 0; j < tempJsonArray.length(); j++) {
					Config config = JsonParser.fromJson(tempJsonArray.getString(j), Config.class);
					configs.add(config);
				}
				if (configs != null && configs.size() > 0) {
					// 初始化FragmentPage
					initViewPager();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the free-channel response as message 6 for handleDeadline.
	 */
	private void requestDeadline() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = OttApi.fetchFreeChannelApk(apkType, channel);
				handler.obtainMessage(6, result).sendToTarget();
			}
		}).start();
	}

	/**
	 * Sets deadline only when "result" is the string "true"; the cast expects "deadline" to be a
	 * JSON integer.
	 */
	private void handleDeadline(String result) {
		// 设置截至日期
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObj = new JSONObject(result);
				if (jsonObj.has("result") && TextUtils.equals("true", jsonObj.getString("result"))) {// 判断返回结果是否为true
					deadline = (Integer) jsonObj.get("deadline");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Downloads the default, focused and current images for one tab in the background, then sets
	 * them on the tab as a state drawable on the main thread.
	 */
	private class IconLoaderTask extends AsyncTask {

		private Drawable currentIcon;
		private Drawable focusedIcon;
		private StateListDrawable stateDrawable = new StateListDrawable();
		private Config config;

		private Drawable defaultIcon;
		private RadioButton rb;
		/**
		 * Tab index, used only to name the decoded drawables.
		 */
		private int i;

		@Override
		protected Object doInBackground(Object[] params) {
			return downloadIcons((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			applyIcons((Drawable) result);
		}

		public IconLoaderTask(Config config, RadioButton rb, int i) {
			this.config = config;
			this.rb = rb;
			this.i = i;
		}

		/**
		 * 给每个tabMenu标签下载图片
		 **/
		protected Drawable downloadIcons(String... urls) {
			// All three images are fetched in one try, so an IOException on one leaves it and any
			// later ones null. The return value is not used: applyIcons reads the three fields
			// instead.
			try {
				defaultIcon = Drawable.createFromStream(new URL(config.getBtn_default()).openStream(), "default" + i + ".jpg");
				focusedIcon = Drawable.createFromStream(new URL(config.getBtn_focused()).openStream(), "focused" + i + ".jpg");
				currentIcon = Drawable.createFromStream(new URL(config.getBtn_current()).openStream(), "current" + i + ".jpg");
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * 给每个tabMenu标签设置背景
		 **/
		protected void applyIcons(Drawable icons) {
			Integer width = (int) getResources().getDimension(R.dimen.w_151);
			Integer height = (int) getResources().getDimension(R.dimen.w_51);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			rb.setLayoutParams(params);

			// StateListDrawable takes the first state set that matches, so the focused sets go
			// before the checked-only sets and the empty set comes last as the catch-all default
			// image.
			stateDrawable.addState(new int[] { android.R.attr.state_focused, android.R.attr.state_checked }, focusedIcon);
			stateDrawable.addState(new int[] { android.R.attr.state_focused }, focusedIcon);
			stateDrawable.addState(new int[] { -android.R.attr.state_focused, android.R.attr.state_checked }, currentIcon);
			stateDrawable.addState(new int[] { android.R.attr.state_checked }, currentIcon);
			stateDrawable.addState(new int[] {}, defaultIcon);

			rb.setBackgroundDrawable(stateDrawable);
			// The icons arrive after setupTabs has already selected a tab, so the remembered tab
			// is selected again to redraw it with its new background.
			if (selectedIndex != -1) {
				selectTab(tabMenus[selectedIndex]);
			}
		}
	}

	/**
	 * 顶部按钮监听 获取焦点时，跳转到对应Page
	 */
	public class TabFocusListener implements View.OnFocusChangeListener {
		/**
		 * Selects the tab whose view id matches the focused view. configs.size() equals
		 * tabMenus.length because setupTabs builds one button per config.
		 */
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				for (int i = 0; i < configs.size(); i++) {
					if (tabMenus[i].getId() == v.getId()) {
						selectTab(tabMenus[i]);

					}
				}
			}
		}
	}

	/**
	 * Clicking records the tab's index before selecting it.
	 */
	public class TabClickListener implements View.OnClickListener {

		private int number;

		public TabClickListener(int number) {
			this.number = number;
		}

		@Override
		public void onClick(View v) {

			selectedIndex = number;
			selectTab(tabMenus[number]);
		}
	}

	/**
	 * 初始化tab
	 */
	public void setupTabs() {
		// A single config with an empty title gets no tab row: the group is made unfocusable and
		// tabMenus is not built.
		if (configs != null && configs.size() > 0) {
			if (configs.size() == 1 && TextUtils.isEmpty(configs.get(0).getTitle())) {
				radioGroupTitle.setFocusable(false);
				radioGroupTitle.setFocusableInTouchMode(false);
				return;
			}
			tabMenus = new RadioButton[configs.size()];
			for (int i = 0; i < configs.size(); i++) {
				// Titles are shown only for configs without a default image; the others get their
				// look from IconLoaderTask.
				tabMenus[i] = (RadioButton) LayoutInflater.from(this).inflate(R.layout.radio_button_view, null);
				// 设置TabMenu的标题、下载背景图
				if (TextUtils.isEmpty(configs.get(i).getBtn_default())) {
					tabMenus[i].setText(configs.get(i).getTitle());
				} else {
					new IconLoaderTask(configs.get(i), tabMenus[i], i).execute(new String[0]);
				}
				// Tab i gets id 2184 + i, and left/right focus point at its neighbours' ids. With
				// three tabs, ids are 2184, 2185 and 2186; the middle one points left to 2184 and
				// right to 2186, the first has no left target and the last has no right target.
				tabMenus[i].setId(2184 + i);
				if (i < configs.size() - 1) {
					tabMenus[i].setNextFocusRightId(2184 + i + 1);
				}
				if (i > 0) {
					tabMenus[i].setNextFocusLeftId(2184 + i - 1);
				}
				// 适当的焦点布局的设置

				if (TextUtils.isEmpty(configs.get(i).getKind())) {
					tabMenus[i].setNextFocusDownId(R.id.user_center_v3_imgBtn_kf);
				}

				tabMenus[i].setOnFocusChangeListener(new TabFocusListener());
				tabMenus[i].setOnClickListener(new TabClickListener(i));
				radioGroupTitle.addView(tabMenus[i]);
			}
			// selectedIndex comes from "historyPage"; one not below configs.size() falls back to the first tab.
			if (selectedIndex != -1 && selectedIndex < tabMenus.length) {
				tabMenus[selectedIndex].requestFocus();
				selectTab(tabMenus[selectedIndex]);
			} else {
				tabMenus[0].requestFocus();// 如果没有点击过的页面索引-1，直接在第一页获取焦点
				selectTab(tabMenus[0]);
			}
		}
	}

	/**
	 * 高亮标签内容布局，跳转到当前Fragment
	 * @param rb  点击或者获取焦点的RadioButton
	 */
	private void selectTab(RadioButton rb) {
		for (int i = 0; i < tabMenus.length; i++) {
			if (tabMenus[i].getId() == rb.getId()) {
				selectedIndex = i;
				tabMenus[i].requestFocus();
				// Fragment选择切换
				viewPager.setCurrentItem(i);
				tabMenus[i].setChecked(true);
			} else {
				tabMenus[i].setChecked(false);
			}
		}
	}

	/**
	 * 初始化ViewPager，添加Fragment
	 */
	private void initViewPager() {
		// Tabs are built before the fragments so tab i and page i share index i.
		setupTabs();
		fragments = new ArrayList<>();
		for (int i = 0; i < configs.size(); i++) {

			Fragment fragment;
			Config config = configs.get(i);
			Bundle data = new Bundle();

			// A config with no kind opens the user center and gets the stored days value;
			// "v2_menu_turn" opens the lottery page; any other kind opens a home page that
			// receives the whole Config.
			if (TextUtils.isEmpty(config.getKind())) {
				fragment = new UserCenterFragment();
				data.putInt("days", (Integer) SharedPrefsUtil.get(this, "days", 0));
			} else if (TextUtils.equals("v2_menu_turn", config.getKind())) {
				fragment = new TurnLotteryFragment();
			} else {
				fragment = new HomeFragment();
				data.putSerializable("config", config);
			}
			// Every page gets its position, apk type, channel and the authority string under
			// "JSESSIONID".
			data.putInt("position", i);
			data.putString("apkType", apkType);
			data.putString("channelType", channel);
			data.putString("JSESSIONID", dataManager.getAuthority());
			fragment.setArguments(data);
			fragments.add(fragment);
		}
		viewPager.setPageTransformer(true, new ZoomPageTransformer());
		pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new PageChangeListener());
		// Keeps one page on each side of the current page alive.
		viewPager.setOffscreenPageLimit(1);
		// The child-count check guards the loop, since tabMenus is not built when setupTabs
		// returns early. The default id 0 matches no tab, because tab ids start at 2184.
		if (radioGroupTitle.getChildCount() != 0) {
			Object object = SharedPrefsUtil.get(getApplicationContext(), "CheckedRadioButtonId", 0);
			for (RadioButton radioButton : tabMenus) {
				final int finalID = ((Integer) object).intValue();
				if (radioButton.getId() == finalID) {
					selectTab(radioButton);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		SharedPrefsUtil.put(this, "historyPage", selectedIndex);
		startActivityForResult(new Intent(this, Exit_V3_Activity.class), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 0 (RESULT_CANCELED) from the exit screen saves the checked tab id,
		// closes every stacked activity and ends the process.
		if (requestCode == 0 && resultCode == 0) {
			SharedPrefsUtil.put(getApplicationContext(), "CheckedRadioButtonId", radioGroupTitle.getCheckedRadioButtonId());// 记录上次点击的项
			ActivityStack.getInstance().exit();
			System.exit(0);
			return;
		}
	}

	/**
	 * Keeps the tab row in step when the page changes by swiping.
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < tabMenus.length; i++) {
				if (position == i) {
					selectTab(tabMenus[i]);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restores the tab checked when the screen was last paused; this depends on onPause having
		// saved its id.
		if (radioGroupTitle.getChildCount() != 0) {
			Object object = SharedPrefsUtil.get(getApplicationContext(), "CheckedRadioButtonId", 0);
			for (RadioButton radioButton : tabMenus) {
				final int finalID = ((Integer) object).intValue();
				if (radioButton.getId() == finalID) {
					selectTab(radioButton);
				}
			}
		}
		if (channel.contains("kuyu")) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// RadioGroup reports -1 when no button is checked, and that value then matches no tab on
		// restore.
		SharedPrefsUtil.put(getApplicationContext(), "CheckedRadioButtonId", radioGroupTitle.getCheckedRadioButtonId());// 记录上次点击的项
		if (channel.contains("kuyu")) {
		}
	}

	@Override
	protected void onDestroy() {
		if (channel.contains("kuyu")) {
		}
		super.onDestroy();
	}
}
