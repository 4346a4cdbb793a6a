/*
 * Single entry point that routes each login, order, status and session call either to the
 * installed assistant app or to the in-process WsPaySdk. The route is held in appMode, which stays
 * null until payWithString decides it from whether the assistant app is installed and whether the
 * configuration carries an app download link. Calls made before that decision are wrapped as
 * PendingTask objects in PendingQueue and replayed by PendingQueue.runAll once appMode is set, so
 * payWithString must run before any other call takes effect.
 */
package com.pridelix.wspay;

import android.content.Context;
import android.text.TextUtils;

import com.pridelix.wspay.model.config.ApiUrls;
import com.pridelix.wspay.model.config.TokenResult;
import com.pridelix.wspay.model.assistant.PayAssistantController;
import com.pridelix.wspay.model.util.Logger;
import com.pridelix.wspay.model.net.ResultCallback;
import com.pridelix.wspay.payassistant.ILoginCallback;
import com.pridelix.wspay.payassistant.IPayCallback;
import com.pridelix.wspay.payassistant.WsPayOrderParcelable;

/**
 * 支付sdk：根据渠道在支付app模式和sdk模式之间分派调用
 */
public class PaySdk {
	/**
	 * volatile makes a fully constructed instance visible to threads that read it outside the lock
	 * in getInstance.
	 */
	private volatile static PaySdk instance;
	/**
	 * Tri-state: null means undecided, true means assistant app, false means WsPaySdk; written
	 * only by payWithString and its configuration callback.
	 */
	private Boolean appMode;

	private PaySdk() {
	}

	// 单例 double check volatile
	public static PaySdk getInstance() {
		if (instance == null) {
			synchronized (PaySdk.class) {
				// The second check under the lock stops two threads that both saw null from
				// creating two instances.
				if (instance == null)
					instance = new PaySdk();
			}
		}
		return instance;
	}

	/**
	 * 支付,登录
	 * 有回调函数
	 * @param context
	 * @param sdkFrom
	 * @param callback 回调
     */
	public void payWithCallback(final Context context, final int sdkFrom, final PayCallback callback) {
		// The queued task re-enters this method after appMode is set and then removes itself from
		// the queue, so it runs once.
		if (appMode == null) {// 还没判断渠道的情况下，先把执行迁入pending队列
            PendingQueue.enqueue(new PendingTask() {
                @Override
                public void execute() {
					payWithCallback(context, sdkFrom, callback);
                    PendingQueue.dequeue(this);
                }
            });
		} else {
			if (appMode) {// 决定渠道后，直接调用渠道的方法
                 PayAssistantController.getInstance().login(context, sdkFrom,new ILoginCallback.Stub() {
                    @Override
                    public void onLoginError(int arg0, String arg1) {
                        callback.onError(arg0, arg1);

                    }

                    @Override
                    public void onLoginFinished(String accountName, String sessionId) {
                        callback.onSuccess(accountName, sessionId);
                    }
                });
			} else {
                WsPaySdk.getInstance().queryAccountInfo(context, sdkFrom, callback);
			}
		}
	}

	/**
	 * 支付渠道调用的接口，直接将支付，sdk，app
	 * 参数以字符串类型传递过来
	 * @param context
	 * @param sdkFrom
	 * @param sdkConfigStr
     */
	public void payWithString(final Context context, final int sdkFrom,final String sdkConfigStr){
        // Decision order: an installed assistant app wins; otherwise a cached configuration
        // decides at once; otherwise the configuration is fetched and the decision waits for its
        // callback.
        if (PayAssistantController.getInstance().isAssistantInstalled(context)){
            Logger.log("wsPaySdk","支付app存在，直接走支付app模式");
            appMode = true;
            PayAssistantController.getInstance().setSessionParams(context, sdkFrom,sdkConfigStr);
            // Replays, in enqueue order, every call made while appMode was null.
            PendingQueue.runAll();
        }else if (ApiUrls.hasConfig(context)) {
            Logger.log("wsPaySdk","支付app不存在，且请求过vms信息");
            // An empty download link selects SDK mode and initialises WsPaySdk with the config
            // string; any non-empty link selects app mode.
            if (TextUtils.isEmpty(ApiUrls.getAppDownloadLink(context))) {
                appMode = false;
                WsPaySdk.getInstance().init(context, sdkFrom, sdkConfigStr);
            } else {
                appMode = true;
                PayAssistantController.getInstance().setSessionParams(context, sdkFrom,sdkConfigStr);
            }
            // The mode is already chosen here, and with no callback passed this request's result
            // cannot change appMode.
            ApiUrls.requestConfig(context,null);
            PendingQueue.runAll();
        } else {
            Logger.log("wsPaySdk","支付app不存在，未请求过vms信息");
            ApiUrls.requestConfig(context, new ResultCallback() {
                public void handleTokenResult(final TokenResult tokenResult) {
                    if (TextUtils.isEmpty(ApiUrls.getAppDownloadLink(context))) {
                        Logger.log("wsPaySdk","没有下载地址：sdk模式");
                        appMode = false;
                        WsPaySdk.getInstance().init(context, sdkFrom,sdkConfigStr);
                    } else {
                        Logger.log("wsPaySdk","有下载地址：app模式");
                        appMode = true;
                        PayAssistantController.getInstance().setSessionParams(context, sdkFrom,sdkConfigStr);
                    }
                    PendingQueue.runAll();
                }

                @Override
                public void onError(int code ,Exception error) {
                    // A failed configuration fetch falls back to SDK mode so queued calls are not
                    // left pending.
                    appMode = false;
                    WsPaySdk.getInstance().init(context, sdkFrom,sdkConfigStr);
                    //当前异常情况下，消化队列中所有堆积的操作
                    PendingQueue.runAll();
                }

                @Override
                public void onSuccess(Object result) {
                    // The result is cast to TokenResult; handleTokenResult then picks the mode
                    // from the download link ApiUrls reports.
                    handleTokenResult((TokenResult) result);
                }
            });
        }
	}
	/**
	 * 以默认来源调用payWithCallback
	 * @param context
	 */
	public void pay(final Context context, final PayCallback callback) {
		// Uses source 0, whereas payByUrl uses source 1.
		payWithCallback(context, 0, callback);
	}


	/**
	 * 下单
	 */
	public void payOrder(final Context context, final Order order, final OrderCallback callback) {
		if (appMode == null) {// 还没判断渠道的情况下，先把执行迁入pending队列
            PendingQueue.enqueue(new PendingTask() {
                @Override
                public void execute() {
					payOrder(context, order, callback);
                    PendingQueue.dequeue(this);
                }
            });
		} else {
			if (appMode) {// 决定渠道后，直接调用渠道的方法
                // The order is wrapped in a WsPayOrderParcelable for the assistant; onPayResult is
                // reported through onError with its code and message, and onPayStatus through
                // onSuccess with its string.
                PayAssistantController.getInstance().pay(context, new WsPayOrderParcelable(order),new IPayCallback.Stub() {
                    @Override
                    public void onPayResult(int arg0, String arg1) {
                        callback.onError(arg0, arg1);
                    }

                    @Override
                    public void onPayStatus(String arg0) {
                        callback.onSuccess(arg0);
                    }
                });
			} else {
                WsPaySdk.getInstance().createOrder(context, order, callback);
			}
		}
	}


	/**
	 * 判断是否已登陆
	 */

	public boolean isAvailable(final Context context) {
		if (appMode == null) {// 还没判断渠道的情况下，先把执行迁入pending队列
            PendingQueue.enqueue(new PendingTask() {
                @Override
                public void execute() {
					isAvailable(context);
                    PendingQueue.dequeue(this);
                }
            });
			// While undecided this returns false at once and the queued replay's result is
			// discarded, so callers must ask again after the mode is set.
			return false;
		} else {
			if (appMode) {// 决定渠道后，直接调用渠道的方法
				return PayAssistantController.getInstance().isLoggedIn(context);
			} else {
				return WsPaySdk.getInstance().isLoggedIn(context);
			}
		}
	}

	public String getPayInfo(final Context context) {
		if (appMode == null) {// 还没判断渠道的情况下，先把执行迁入pending队列
            PendingQueue.enqueue(new PendingTask() {
                @Override
                public void execute() {
					getPayInfo(context);
                    PendingQueue.dequeue(this);
                }
            });
			// As in isAvailable, null here only means the mode is not yet decided.
			return null;// 先返回null
		} else {
			if (appMode) {// 决定渠道后，直接调用渠道的方法
				// App mode returns the assistant's account name; SDK mode returns the WsPaySdk id.
				return PayAssistantController.getInstance().getAccountName(context);
			} else {
				return WsPaySdk.getInstance().getWsId(context);
			}
		}
	}

	public String getAppVersion(final Context context) {
		if (appMode == null) {// 还没判断渠道的情况下，先把执行迁入pending队列
            PendingQueue.enqueue(new PendingTask() {
                @Override
                public void execute() {
					getAppVersion(context);
                    PendingQueue.dequeue(this);
                }
            });
			return null;// 先返回null
		} else {
			if (appMode) {// 决定渠道后，直接调用渠道的方法
				// App mode returns the assistant's session id; SDK mode returns the WsPaySdk
				// token.
				return PayAssistantController.getInstance().getSessionId(context);
			} else {
				return WsPaySdk.getInstance().getToken(context);
			}
		}
	}

	/**
	 * @param context
	 */
	public void reset(final Context context) {
		if (appMode == null) {// 还没判断渠道的情况下，先把执行迁入pending队列
            PendingQueue.enqueue(new PendingTask() {
                @Override
                public void execute() {
					reset(context);
                    PendingQueue.dequeue(this);
                }
            });
		} else {
			if (appMode) {// 决定渠道后，直接调用渠道的方法
				// App mode clears the assistant session; SDK mode calls WsPaySdk.autoLogin
				// instead.
				PayAssistantController.getInstance().clearSession(context);
			} else {
				WsPaySdk.getInstance().autoLogin(context);
			}
		}
	}


	public void destroy(final Context context) {
		if (appMode == null) {// 还没判断渠道的情况下，先把执行迁入pending队列
            PendingQueue.enqueue(new PendingTask() {
                @Override
                public void execute() {
					destroy(context);
                    PendingQueue.dequeue(this);
                }
            });
		} else {
			if (appMode) {// 决定渠道后，直接调用渠道的方法
				// App mode logs out of the assistant; SDK mode opens the WsPaySdk account manager.
				PayAssistantController.getInstance().logout(context);
			} else {
				WsPaySdk.getInstance().openAccountManager(context);
			}
		}
	}

	
	
	public void payByUrl(final Context context, final String configFileUrl) {
		// The URL becomes the configuration string with source 1, so this call also decides
		// appMode and flushes queued calls.
		payWithString(context, 1, configFileUrl);
	}
	
}
