/*
 * Runs one payment for an order passed in by Intent extras: it initializes the payment SDK, logs a
 * user in, registers that user with the backend, then opens the SDK payment. Once the SDK reports
 * an order, a timer polls the backend every two seconds and the main-thread handler parses each
 * reply into success, failure or more polling. Control moves from the init callback to startLogin,
 * loginCallback, submitOrder, payCallback and then polling, and the outcome goes back to the
 * caller in a "back" extra.
 */
package com.mj.payment.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.obrilor.sdk.session.FunSdkHelper;
import com.obrilor.sdk.session.GameAccount;
import com.obrilor.sdk.session.LoginAccount;
import com.obrilor.sdk.api.PayParams;
import com.obrilor.sdk.session.callback.InitCallback;
import com.obrilor.sdk.session.callback.LoginCallback;
import com.obrilor.sdk.session.callback.PayCallback;
import com.mj.sdk.ott.OttApi;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class FunPaymentActivity extends BaseActivity {
	private static final String TAG = "FunPaymentActivity";
	/**
	 * Set only by the init callbacks; startLogin and submitOrder check it and call initSdk again
	 * while it is false.
	 */
	public boolean sdkInitialized = false;
	private boolean sdkDebugMode = false;

	private String apkType;
	private String orderPrice;
	private String orderCode;
	private String productId;
	private String sessionId;
	private String productName;
	private String packageName;
	public FunSdkHelper sdkManager;
	/**
	 * The account from the last successful login; the pay step in submitOrder reads the user name
	 * from it.
	 */
	private GameAccount loginUser;
	private Timer pollTimer;
	/**
	 * Outcome copied into the "back" extra: -1 after a paid order, 0 after a failed one, otherwise
	 * the default from the base class.
	 */
	private Integer resultCode = defaultResultCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		apkType = getIntent().getStringExtra("apkType");
		productName = getIntent().getStringExtra("productName");
		orderPrice = getIntent().getStringExtra("orderPrice");
		orderCode = getIntent().getStringExtra("orderCode");
		productId = getIntent().getStringExtra("productId");
		packageName = getIntent().getStringExtra("packageName");
		sessionId = getIntent().getStringExtra("JSESSIONID");
		
		if(!sdkInitialized){
			initSdk();
		}else{
			startLogin();
		}
	}

	public void initSdk() {
		sdkManager = FunSdkHelper.getInstance();
		sdkManager.setDebug(sdkDebugMode);
		sdkManager.init(getApplicationContext(), new InitCallback() {
			public void onInitSuccess(String msg) {
				sdkInitialized = true;
				// Login is posted to the UI thread rather than run inside the SDK callback.
				runOnUiThread(new Runnable() {
					public void run() {
						startLogin();
					}
				});
			}

			public void onInitFailure(int errCode, String errMsg) {
				sdkInitialized = false;
				runOnUiThread(new Runnable() {
					public void run() {
					}
				});
			}
		});
	}

	public void startLogin() {
		if (sdkInitialized) {
			LoginAccount user = sdkManager.getCurrentAccount();
			if (user != null) {
				// An account of type 1 is logged in again with its stored details; any other type
				// goes through visitor login, and no account at all shows the SDK's login choices.
				if (user.getType() == 1) {
					sdkManager.loginWithAccount(user, loginCallback, true);
				} else {
					sdkManager.visitorLogin(loginCallback);
				}
			} else {
				sdkManager.showLoginOptions(this, loginCallback);
			}
		} else {
			initSdk();
		}
	}

	public void submitOrder(final String gameLoginId, final String gamePwd,
			final String funUserName) {
		if (sdkInitialized) {
			// Registration runs on a worker thread and finishes before payment starts, since the
			// pay step is posted only after it returns.
			new Thread(new Runnable() {
				public void run() {
					OttApi.registerFunUser(gameLoginId, gamePwd, funUserName, sessionId);
					runOnUiThread(new Runnable() {
						public void run() {
							// Built from the logged-in user's name and the order extras; the
							// remaining arguments are fixed values.
							PayParams payParam = new PayParams(
									loginUser.getFunUserName(), orderCode, "1", orderPrice,
									productName, productId, 1, "serverId",
									"serverName");

							sdkManager.pay(payParam, payCallback);
						}
					});
				}
			}).start();
		} else {
			initSdk();
		}
	}
	
	@Override
	public void onBackPressed() {
		if(pollTimer!=null){
			pollTimer.cancel();
			pollTimer=null;
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("back", resultCode);
		intent.putExtras(bundle);
		// The activity result code is always the default; callers read the real outcome from the
		// "back" extra.
		setResult(defaultResultCode, intent);
		finish();
	}

	// 轮询
	public void startPolling() {
		// 已在轮询中，不重复添加任务
		if(pollTimer!=null)
			return;
		pollTimer=new Timer();
		// The first query runs at once on the timer thread, then every 2000 ms; each reply goes to
		// the handler as message 1, so parsing happens on the main thread.
		pollTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				String responseStr = OttApi.queryPayOrderByIds(packageName, orderCode);
				handler.sendMessage(handler.obtainMessage(1, responseStr));
			}
		}, 0, 2*1000);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String result = (String) msg.obj;
				handlePayResult(result);
			}
		};
	};
	
	/**
	 * 解析支付结果
	 * */
	public void handlePayResult(String result) {
		// An empty reply is ignored and the timer keeps polling.
		if (TextUtils.isEmpty(result)) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has("result")) {
				String code = jsonObject.getString("result");
				// For example {"result":"0000"} reports success and finishes with -1,
				// {"result":"10001"} keeps or restarts polling, and {"result":"10002"} finishes
				// with 0; any other code, a reply without "result" or one that fails to parse
				// leaves polling as it is.
				if ("0000".equals(code)) {
					Log.i("TAG", "支付成功");
					sdkManager.onPayResult(true);
					resultCode=-1;
					onBackPressed();
				} else if ("10001".equals(code)) {
					Log.i("TAG", "未支付（待支付，支付中）");
					startPolling();
				}else if("10002".equals(code)){
					sdkManager.onPayResult(false);
					resultCode=0;
					onBackPressed();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	private PayCallback payCallback = new PayCallback() {
		// 支付成功
		public void onOrderCode(String msg) {
			// The SDK reporting an order starts backend polling, which decides the final outcome.
			runOnUiThread(new Runnable() {
				public void run() {
					startPolling();
				}
			});
		}

		// 支付失败
		public void onPayError(int errCode, String errMsg) {
			// Pay errors and state changes finish without setting resultCode, so the default is
			// returned.
			runOnUiThread(new Runnable() {
				public void run() {
					onBackPressed();
				}
			});
		}

		// 取消支付
		public void onPayState(int code) {
			runOnUiThread(new Runnable() {
				public void run() {
					onBackPressed();
				}
			});
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Polling stops whenever the activity pauses and runs again only if startPolling is called
		// again.
		if(pollTimer!=null){
			pollTimer.cancel();
			pollTimer=null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(pollTimer!=null){
			pollTimer.cancel();
			pollTimer=null;
		}
	}

	
	private LoginCallback loginCallback = new LoginCallback() {
		// 登陆成功
		public void onLoginSuccess(final GameAccount loginUserInfo) {
			final String gameLoginId = loginUserInfo.getGameLoginId();
			final String gamePwd = loginUserInfo.getGamePwd();
			final String funUserName = loginUserInfo.getFunUserName();

			StringBuilder sb = new StringBuilder();
			sb.append("funUserName=").append(funUserName);
			sb.append(", funUserType=").append(loginUserInfo.getFunUserType());
			sb.append(", gameLoginId=").append(gameLoginId);
			Log.i(TAG, "onLoginSuccess, " + sb.toString());

			// Assigned before submitOrder is posted, since the pay step reads it on the UI thread.
			FunPaymentActivity.this.loginUser = loginUserInfo;
			runOnUiThread(new Runnable() {
				public void run() {
					submitOrder(gameLoginId, gamePwd, funUserName);
				}
			});

		}

		public void onLoginFailure(int errCode, String errMsg) {
			Log.i(TAG, "funLogin(), onFailure, errdCode = " + errCode);
			runOnUiThread(new Runnable() {
				public void run() {
					// Login failure returns to the caller first, then starts initialization again.
					onBackPressed();
					initSdk(); 
				}
			});
		}

		// 取消登陆
		public void onStatusChange(int Code) {
			runOnUiThread(new Runnable() {
				public void run() {
					onBackPressed();
				}
			});
		}
	};
}
