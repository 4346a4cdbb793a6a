/*
 * Single shared controller that talks to a separately installed assistant app over a bound
 * service, and downloads its installer when no matching service resolves. Each public operation
 * first calls isAssistantInstalled, which is also a bind attempt. login, pay and logout check
 * serviceReady; when it is false, the operation queues itself as a ServiceAction, rebinds, pushes
 * the stored payType and extraData through setConfig and reruns once onServiceConnected fires.
 * Remote failures trigger a rebind that reapplies the session parameters, and login and pay also
 * report code 9 to their callback. All calls share the binder, the single pending action and the
 * connection flags held in fields.
 */
package com.pridelix.wspay.model.assistant;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.pridelix.wspay.model.util.Logger;
import com.pridelix.wspay.model.util.PathUtils;
import com.pridelix.wspay.model.util.SystemUtils;
import com.pridelix.wspay.model.config.ApiUrls;
import com.pridelix.wspay.payassistant.ILoginCallback;
import com.pridelix.wspay.payassistant.IPayAssistant;
import com.pridelix.wspay.payassistant.IPayCallback;
import com.pridelix.wspay.payassistant.WsPayOrderParcelable;
import com.pridelix.wspay.ui.util.ToastUtils;
import com.pridelix.wspay.ui.view.DownloadDialog;
import com.pridelix.wspay.ui.view.LoadingDialog;

import java.io.File;
import java.util.List;

/**
 * 通过服务与支付助手应用通信，未安装时下载并安装
 * 
 */
public class PayAssistantController {

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile PayAssistantController instance;

	/**
	 * Binder proxy, set in onServiceConnected and cleared to null on disconnect.
	 */
	private IPayAssistant assistantService;

	/**
	 * Run on each onServiceConnected and never cleared after running; each bindAssistant call
	 * replaces it, and passing null clears it.
	 */
	private ServiceAction serviceCallback;

	/**
	 * True only after setConfig succeeds; a disconnect resets it, so the next operation sends the
	 * config again.
	 */
	private boolean serviceReady;

	/**
	 * Stays null until the first check; a false value is checked again on every call, while true
	 * is kept.
	 */
	private Boolean assistantExists;

	private Context appContext = null;

	/**
	 * Last type and extra passed to setSessionParams, replayed after every rebind.
	 */
	private int payType;

	private String extraData;

	private interface ServiceAction {
		void run() throws RemoteException;
	}

	private interface DownloadListener {
		void onStart();

		void onFail();

		void onCancel();

		void onSuccess();
	}

	/**
	 * True between onServiceConnected and onServiceDisconnected; bindAssistant also clears it when
	 * it unbinds.
	 */
	private boolean connected = false;

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Logger.debug("PayAssistantController", "onServiceConnected");
			assistantService = IPayAssistant.Stub.asInterface(service);
			connected = true;
			if (serviceCallback != null) {
				try {
					// A RemoteException thrown by the action is printed and swallowed.
					serviceCallback.run();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Logger.debug("PayAssistantController", "onServiceDisconnected");
			assistantService = null;
			connected = false;
			serviceReady = false;
		}
	};

	/**
	 * Builds an explicit intent from the first service that matches, or returns null when none
	 * does; bindAssistant reads null as "not installed". Android 5.0 and later reject implicit
	 * intents in bindService.
	 */
	private Intent resolveServiceIntent(Context context, Intent intent) {
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> infoList = pm.queryIntentServices(intent, 0);
		if (infoList == null || infoList.size() < 1) {
			return null;
		}
		ResolveInfo info = infoList.get(0);
		String packageName = info.serviceInfo.packageName;
		String className = info.serviceInfo.name;
		Logger.debug("PayAssistantController", "packageName=" + packageName
				+ " className=" + className);
		ComponentName component = new ComponentName(packageName, className);
		Intent i = new Intent(intent);
		i.setComponent(component);
		return i;
	}

	private PayAssistantController() {
	}

	// 安装apk
	private void installApk(Context context, String fileName) {
		Uri uri;
		// When installing from the APK directory is possible, that file is used directly;
		// otherwise it is first copied into the app's files directory and referenced there.
		if (SystemUtils.canInstallFromApkDir()) {
			Logger.debug("PayAssistantController",
					"installApk1 = " + new File(PathUtils.getApkDir(context), fileName));
			uri = Uri.fromFile(new File(PathUtils.getApkDir(context), fileName));
		} else {
			Logger.debug("PayAssistantController", "installApk2 = file://"
					+ context.getFilesDir().getPath() + "/" + fileName);
			SystemUtils.copyToFilesDir(context, fileName);
			uri = Uri.parse("file://" + context.getFilesDir().getPath() + "/"
					+ fileName);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed because the context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	// 下载安装apk
	private void downloadAndInstall(final Context context,
			String downloadUrl, final int type, final DownloadListener listener) {
		// The loading dialog stays up until message 104 arrives; type 1 selects payment wording
		// and any other type selects account wording.
		final LoadingDialog loadingDialog = new LoadingDialog(context);
		loadingDialog.setCancelable(false);
		loadingDialog.setMessage(type == 1 ? "支付内容获取中" :"账号信息获取中");
		loadingDialog.show();
		final DownloadDialog downloadDialog = new DownloadDialog(context);
		final ApkDownloadTask downloadTask = new ApkDownloadTask(context);
		// 接收下载信息Handler
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 101:
					listener.onSuccess();
					installApk(context, "pay_assistant_app");
					if (downloadDialog.isShowing()) {
						downloadDialog.dismiss();
					}
					break;
				case 102:
					listener.onFail();
					ToastUtils.showToast(context, "支付插件下载失败，请稍后重试");
					if (downloadDialog.isShowing()) {
						downloadDialog.dismiss();
					}
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					break;
				// Code 103 comes from the download dialog, which receives this handler; the task
				// is cancelled with interruption.
				case 103:
					listener.onCancel();
					if (downloadDialog.isShowing()) {
						downloadDialog.dismiss();
					}
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					downloadTask.cancel(true);
					break;
				case 104:
					listener.onStart();
					if (!downloadDialog.isShowing()) {
						downloadDialog.show();
						downloadDialog.setTip(type == 1 ? "正在下载安装支付客户端......" : "正在下载安装账户插件......");
					}
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					break;
				// Any other code is a percentage; at exactly 80 the tip changes to an install
				// prompt.
				default:
					downloadDialog.setProgress(msg.what);// 改变进度条进度
					if (msg.what == 80) {
						downloadDialog.setTip(type == 1 ? "请安装后，重新点击支付" : "请安装后，重新点击进入");
					}
				}
			}
		};
		downloadDialog.setHandler(handler);// 设置进度条回调Handler
		downloadTask.setHandler(handler);// 设置APK下载回调Handler
		// 启动APK下载
		downloadTask.execute(downloadUrl);
	}

	private boolean bindAssistant(final Context context,
			final ServiceAction action) {
		// The action is stored before binding so that onServiceConnected runs it. An existing
		// connection is unbound first, so the new bind fires onServiceConnected again. Returns the
		// bindService result, or false when no service resolves.
		serviceCallback = action;
		Intent service = new Intent();
		service.setAction(".PayAssistantService");
		service = resolveServiceIntent(context, service);
		if (service != null) {
			if (connected) {
				Logger.debug("PayAssistantController", "unbindService");
				context.getApplicationContext().unbindService(serviceConnection);
				connected = false;
			}
			// The application context holds the binding so that it does not depend on the caller's
			// lifetime.
			return context.getApplicationContext().bindService(service, serviceConnection,
					Context.BIND_AUTO_CREATE);
		}
		return false;
	}

	/**
	 * 获取支付助手控制器实例
	 * 
	 */
	public static PayAssistantController getInstance() {
		if (instance == null) {
			synchronized (PayAssistantController.class) {
				if (instance == null) {
					instance = new PayAssistantController();
				}
			}
		}
		return instance;
	}

	/**
	 * 登录
	 * 
	 */
	public void login(Context context, int type,
			final ILoginCallback callback) {
		// When the assistant is missing, type 2 fails at once with -1 and starts no download.
		// Other types download with account wording, and every download outcome still reports -1,
		// because the login cannot finish in this call.
		if (!isAssistantInstalled(context)) {
			if (type == 2) {
				try {
					callback.onLoginError(-1, "登录失败");
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				return;
			}
			// 下载安装apk
			downloadAndInstall(context, ApiUrls.getAppDownloadLink(context), 2, new DownloadListener() {
				@Override
				public void onStart() {
				}

				@Override
				public void onFail() {
					try {
						callback.onLoginError(-1, "登录失败");
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onCancel() {
					try {
						callback.onLoginError(-1, "登录失败");
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onSuccess() {
					try {
						callback.onLoginError(-1, "登录失败");
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
			return;
		}
		// Trace: on connect, setSessionParams finds connected true, calls setConfig and sets
		// serviceReady; login then reruns, isAssistantInstalled returns the cached true, and
		// setLoginCallback is reached.
		if (!serviceReady) {
			bindAssistant(context, new ServiceAction() {
				@Override
				public void run() {
					setSessionParams(context, type, extraData);
					login(context, type, callback);
				}
			});
			return;
		}
		try {
			assistantService.setLoginCallback(type, callback);
		} catch (Exception e) {
			e.printStackTrace();
			// After a failure the service is rebound, the error is reported and the config is sent
			// again; the login itself is not retried.
			bindAssistant(context, new ServiceAction() {
				@Override
				public void run() throws RemoteException {
					callback.onLoginError(9, "支付sdk异常，请重新尝试");
					setSessionParams(context, type, extraData);
				}
			});
		}
	}

	/**
	 * 支付
	 * 
	 */
	public void pay(Context context, final WsPayOrderParcelable order,
			final IPayCallback callback) {
		if (!isAssistantInstalled(context)) {
			Logger.debug("wsPaySdk", "!isAssistantAPPExist(context)");
			// 下载安装apk
			downloadAndInstall(context, ApiUrls.getAppDownloadLink(context), 1, new DownloadListener() {
				@Override
				public void onStart() {
				}

				@Override
				public void onFail() {
					try {
						callback.onPayResult(100,
								"cancel pay order = " + order.getOrderNum());
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onCancel() {
					try {
						callback.onPayResult(100,
								"cancel pay order = " + order.getOrderNum());
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onSuccess() {
					try {
						callback.onPayResult(100,
								"cancel pay order = " + order.getOrderNum());
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
			return;
		}
		if (!serviceReady) {
			bindAssistant(context, new ServiceAction() {
				@Override
				public void run() {
					// Uses the stored payType, not a value from the order.
					setSessionParams(context, payType, extraData);
					pay(context, order, callback);
				}
			});
			return;
		}
		try {
			assistantService.pay(order, callback);
		} catch (Exception e) {
			e.printStackTrace();
			bindAssistant(context, new ServiceAction() {
				@Override
				public void run() throws RemoteException {
					callback.onPayResult(9, "支付sdk异常，请重新尝试");
					setSessionParams(context, payType, extraData);
				}
			});
		}
	}

	/**
	 * 检查支付助手是否安装
	 * 
	 */
	public boolean isAssistantInstalled(Context context) {
		// Binds only while the result is unknown or false; that bind passes a null action, which
		// clears any pending action.
		appContext = context;
		if (assistantExists == null || !assistantExists) {
			assistantExists = bindAssistant(context, null);
		}
		Logger.debug("PayAssistantController", "isAssistantAPPExist="
				+ assistantExists);
		return assistantExists;
	}

	/**
	 * 设置参数
	 */
	public void setSessionParams(final Context context, final int type,
			final String extra) {
		// Stored first so that later rebinds replay them. When not connected, the config is sent
		// on connect, and a failure there binds again with a retry. When connected, the config is
		// sent directly; on failure the method rebinds and retries on reconnection.
		payType = type;
		extraData = extra;
		ServiceAction action = null;
		if (!connected) {
			action = new ServiceAction() {
				@Override
				public void run() {
					try {
						assistantService.setConfig(type, extra);
						serviceReady = true;
					} catch (Exception e) {
						e.printStackTrace();
						bindAssistant(context, new ServiceAction() {
							public void run() throws RemoteException {
								assistantService.setConfig(type, extra);
								serviceReady = true;
							}
						});
					}
				}
			};
		} else {
			try {
				assistantService.setConfig(type, extra);
				serviceReady = true;
				return;
			} catch (Exception e) {
				e.printStackTrace();
				action = new ServiceAction() {
					public void run() throws RemoteException {
						assistantService.setConfig(type, extra);
						serviceReady = true;
					}
				};
			}
		}
		bindAssistant(context, action);
	}

	/**
	 * 支付插件退出登录
	 * 
	 */
	public void logout(final Context context) {
		if (!isAssistantInstalled(context)) {
			// 下载安装apk
			downloadAndInstall(context, ApiUrls.getAppDownloadLink(context), 2, new DownloadListener() {
				@Override
				public void onStart() {
				}

				@Override
				public void onFail() {

				}

				@Override
				public void onCancel() {

				}

				@Override
				public void onSuccess() {

				}
			});
			return;
		}
		if (!serviceReady) {
			bindAssistant(context, new ServiceAction() {
				@Override
				public void run() {
					setSessionParams(context, payType, extraData);
					logout(context);
				}
			});
			return;
		}
		try {
			// Ends the assistant-side session only once serviceReady is true.
			assistantService.release();
		} catch (Exception e) {
			e.printStackTrace();
			bindAssistant(context, new ServiceAction() {
				@Override
				public void run() {
					setSessionParams(context, payType, extraData);
				}
			});
		}
	}

	/**
	 * 查询支付助手中会话id： 返回会话id或null
	 * 
	 */
	public String getSessionId(final Context context) {
		// serviceReady is not checked here; if the binder is still null, the call throws and lands
		// in the same rebind path, which returns null.
		if (!isAssistantInstalled(context)) {
			return null;
		}
		try {
			return assistantService.getStatus();
		} catch (Exception e) {
			e.printStackTrace();
			bindAssistant(context, new ServiceAction() {
				@Override
				public void run() {
					setSessionParams(context, payType, extraData);
				}
			});
			return null;
		}
	}

	/**
	 * 查询支付助手中用户账号： 返回账号或null
	 * 
	 */
	public String getAccountName(final Context context) {
		if (!isAssistantInstalled(context)) {
			return null;
		}
		try {
			// Returns whatever getVersion reports, or null after a failure.
			return assistantService.getVersion();
		} catch (Exception e) {
			e.printStackTrace();
			bindAssistant(context, new ServiceAction() {
				@Override
				public void run() {
					setSessionParams(context, payType, extraData);
				}
			});
			return null;
		}
	}

	public void clearSession(final Context context) {
		// Cancels only when isLoggedIn returns true; if that check fails, it has already scheduled
		// a rebind.
		if (!isLoggedIn(context)) {
			return;
		}
		try {
			assistantService.cancel();
		} catch (Exception e) {
			e.printStackTrace();
			bindAssistant(context, new ServiceAction() {
				@Override
				public void run() {
					setSessionParams(context, payType, extraData);
				}
			});
		}
	}

	/**
	 * 查询支付助手是否已登录：返回true或false
	 * 
	 */
	public boolean isLoggedIn(final Context context) {
		if (!isAssistantInstalled(context)) {
			return false;
		}
		try {
			// A failure returns false after scheduling a rebind that restores the session
			// parameters.
			return assistantService.isReady();
		} catch (Exception e) {
			e.printStackTrace();
			bindAssistant(context, new ServiceAction() {
				@Override
				public void run() {
					setSessionParams(context, payType, extraData);
				}
			});
			return false;
		}
	}
}
