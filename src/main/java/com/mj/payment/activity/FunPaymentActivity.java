package com.mj.payment.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.obrilor.sdk.a.a.b;
import com.obrilor.sdk.a.a.c;
import com.obrilor.sdk.a.a_2;
import com.obrilor.sdk.a.e;
import com.mj.sdk.api.ServerApi;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class FunPaymentActivity extends BaseActivity {
	private static final String TAG = "FunPaymentActivity";
	public boolean sdkInitialized = false;
	private boolean sdkDebugMode = false;

	private String apkType;
	private String orderPrice;
	private String orderCode;
	private String productId;
	private String sessionId;
	private String productName;
	private String packageName;
	public a_2 sdkManager;
	private com.obrilor.sdk.a.b loginUser;
	private Timer pollTimer;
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
		sdkManager = a_2.rh();
		sdkManager.Q(sdkDebugMode);
		sdkManager.a(getApplicationContext(), new com.obrilor.sdk.a.a.a_2() {
			public void dz(String msg) {
				sdkInitialized = true;
				runOnUiThread(new Runnable() {
					public void run() {
						startLogin();
					}
				});
			}

			public void k(int errCode, String errMsg) {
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
			e user = sdkManager.rk();
			if (user != null) {
				if (user.getType() == 1) {
					sdkManager.a(user, loginCallback, true);
				} else {
					sdkManager.b(loginCallback);
				}
			} else {
				sdkManager.a(this, loginCallback);
			}
		} else {
			initSdk();
		}
	}

	public void submitOrder(final String gameLoginId, final String gamePwd,
			final String funUserName) {
		if (sdkInitialized) {
			new Thread(new Runnable() {
				public void run() {
					ServerApi.bindFunUser(gameLoginId, gamePwd, funUserName, sessionId);
					runOnUiThread(new Runnable() {
						public void run() {
							com.obrilor.sdk.a.c payParam = new com.obrilor.sdk.a.c(
									loginUser.rl(), orderCode, "1", orderPrice,
									productName, productId, 1, "serverId",
									"serverName");

							sdkManager.a(payParam, payCallback);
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
		setResult(defaultResultCode, intent);
		finish();
	}

	// 轮询
	public void startPolling() {
		// 已在轮询中，不重复添加任务
		if(pollTimer!=null)
			return;
		pollTimer=new Timer();
		pollTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				String responseStr = ServerApi.queryOrderStatus(packageName, orderCode);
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
		if (TextUtils.isEmpty(result)) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has("result")) {
				String code = jsonObject.getString("result");
				if ("0000".equals(code)) {
					Log.i("TAG", "支付成功");
					sdkManager.S(true);
					resultCode=-1;
					onBackPressed();
				} else if ("10001".equals(code)) {
					Log.i("TAG", "未支付（待支付，支付中）");
					startPolling();
				}else if("10002".equals(code)){
					sdkManager.S(false);
					resultCode=0;
					onBackPressed();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	private c payCallback = new c() {
		// 支付成功
		public void dA(String msg) {
			runOnUiThread(new Runnable() {
				public void run() {
					startPolling();
				}
			});
		}

		// 支付失败
		public void m(int errCode, String errMsg) {
			runOnUiThread(new Runnable() {
				public void run() {
					onBackPressed();
				}
			});
		}

		// 取消支付
		public void ca(int code) {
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

	
	private b loginCallback = new b() {
		// 登陆成功
		public void a(final com.obrilor.sdk.a.b loginUserInfo) {
			final String gameLoginId = loginUserInfo.rn();
			final String gamePwd = loginUserInfo.ro();
			final String funUserName = loginUserInfo.rl();

			StringBuilder sb = new StringBuilder();
			sb.append("funUserName=").append(funUserName);
			sb.append(", funUserType=").append(loginUserInfo.rm());
			sb.append(", gameLoginId=").append(gameLoginId);
			Log.i(TAG, "onLoginSuccess, " + sb.toString());

			FunPaymentActivity.this.loginUser = loginUserInfo;
			runOnUiThread(new Runnable() {
				public void run() {
					submitOrder(gameLoginId, gamePwd, funUserName);
				}
			});

		}

		public void l(int errCode, String errMsg) {
			Log.i(TAG, "funLogin(), onFailure, errdCode = " + errCode);
			runOnUiThread(new Runnable() {
				public void run() {
					onBackPressed();
					initSdk(); 
				}
			});
		}

		// 取消登陆
		public void bZ(int Code) {
			runOnUiThread(new Runnable() {
				public void run() {
					onBackPressed();
				}
			});
		}
	};
}
