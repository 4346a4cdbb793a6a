/*
 * Sends registration, unregistration and channel requests to the push service package as service
 * Intents, and defines the broadcast actions and extra keys of its replies, which SkyPushHelper
 * listens for. Each public call stores its context in a shared static field and queues an Intent;
 * a single background thread drains the queue, first waiting a minute if the push service is not
 * yet running, then starting one Intent every 200 ms. All three requests use the same action and
 * are told apart by the doaction extra.
 */
package com.obbetia.framework.skysdk.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.obbetia.framework.skysdk.log.DebugLog;

import java.util.List;
import java.util.Stack;

public class PushServiceLauncher{

	/** 推送ID */
	public final static String APPID = "appid";//String data type
	/** 推送Key */
	public final static String TOKEN = "token";//String data type

	/**
	 * 参数
	 */
	public final static String PKG_NAME_KEY = "pkgname";

	/** 注册回调的Receiver */
	public final static String ACTION_REGISTER = "com.coocaa.push.BC.REG";

	public final static String REG_RESULT_KEY = "REGID_RESULT_KEY";

	public final static String REG_RESULT_REGID_KEY = "REGID_RESULT_REGID_KEY";

	/**推送消息Action*/
	public final static String ACTION_MESSAGE = "com.coocaa.push.BC.MSG";

	public final static String MSG_RESULT_KEY = "MSG_RESULT_KEY";

	/**
	 * 注册/反注册/设置渠道ID的Action
	 */
	public final static String ACTION_PUSH = "com.tianci.push.action";

	public final static String CHANNEL_ID_KEY = "channelid";

	public final static String DO_ACTION_KEY = "doaction";
	
	private static final String PUSH_PACKAGE_NAME = "com.tianci.push";

	/**
	 * 注册推送信息
	 * 
	 * @param context: 调用APP的context上下文
	 * @param pushId: 推送ID
	 * @param pushKey: 通信密码
	 * 
	 * @return: context或pushId无效时返回false
	 */
	public static boolean register(Context context, String pushId, String pushKey) {
		// Rejects a null context and a null or empty pushId with false before anything is queued;
		// true only means the request was queued, not that the service handled it.
		if (context == null || pushId == null || pushId.equals("")) {
			return false;
		}

		PushServiceLauncher.context = context;
		Intent intent = new Intent(ACTION_PUSH);
		intent.setPackage(PUSH_PACKAGE_NAME);
		intent.putExtra(PKG_NAME_KEY, context.getPackageName());
		intent.putExtra(APPID, pushId);
		intent.putExtra(TOKEN, pushKey);
		intent.putExtra(DO_ACTION_KEY, 1);

		enqueueIntent(intent);
		return true;
	}

	/**
	 * 反注册推送信息
	 * 
	 * @param context: 调用APP的context上下文
	 * @param pushId: 推送ID
	 * @param pushKey: 通信密码
	 * @param channelID: 渠道ID
	 */
	public static boolean unregister(Context context, String pushId, String pushKey, String channelID) {
		// No arguments are checked here, and the call returns true once the request is queued.
		PushServiceLauncher.context = context;
		Intent intent = new Intent(ACTION_PUSH);
		intent.setPackage(PUSH_PACKAGE_NAME);
		intent.putExtra(PKG_NAME_KEY, context.getPackageName());
		intent.putExtra(APPID, pushId);
		intent.putExtra(TOKEN, pushKey);
		intent.putExtra(DO_ACTION_KEY, 2);

		enqueueIntent(intent);
		return true;
	}

	/**
	 * 设置推送渠道
	 * 
	 * @param context: 调用APP的context上下文
	 * @param pushId: 推送ID
	 * @param pushKey: 通信密码
	 * @param channelID: 渠道ID
	 */
	public static boolean setChannel(Context context, String pushId, String pushKey, String channelID) {
		PushServiceLauncher.context = context;
		Intent intent = new Intent(ACTION_PUSH);
		intent.setPackage(PUSH_PACKAGE_NAME);
		intent.putExtra(PKG_NAME_KEY, context.getPackageName());
		intent.putExtra(APPID, pushId);
		intent.putExtra(TOKEN, pushKey);
		// Only this request carries the channel id extra.
		intent.putExtra(CHANNEL_ID_KEY, channelID);
		intent.putExtra(DO_ACTION_KEY, 3);

		enqueueIntent(intent);
		return true;
	}
	
    private static boolean isPushServiceRunning(Context context) {
		boolean running = false;
		try
		{
			ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Looks at up to 1000 running services and reports running if any belongs to the push
			// package; an exception is logged and counts as not running, which makes the sender
			// wait.
			List<ActivityManager.RunningServiceInfo> runningServices = mActivityManager.getRunningServices(1000);
			for (int i = 0; i < runningServices.size(); i++) {
				if (runningServices.get(i).service.getPackageName().equals(PUSH_PACKAGE_NAME)) {
					running = true;
					break;
				}
			}
			DebugLog.i("SKYPUSH", PUSH_PACKAGE_NAME + " is " + running);
			return running;
		} catch (Exception e) {
			DebugLog.e("SKYPUSH", e.toString() + "");
		}
		return running;
	}
    
    /**
     * Each public call overwrites this, so the sender thread uses whichever context was stored
     * last when it reaches each startService.
     */
    private static Context context = null;
	/**
	 * Used first-in first-out: the sender removes index 0, the oldest entry, although the type is
	 * a Stack.
	 */
	private static Stack<Intent> intentQueue = new Stack<Intent>();
	// 是否正在发送数据
	private static Runnable sendThread = null;

	/**
	 * A non-null sendThread marks a running sender, so calls made while it runs only add to the
	 * queue. Example: register then setChannel in quick succession start one thread, which sends
	 * the register Intent and, 200 ms later, the channel Intent.
	 */
	private static void enqueueIntent(Intent intent) {
		intentQueue.add(intent);
		if (sendThread == null) {
			// 如果没有发送线程，则启动发送线程
			sendThread = new Runnable() {
				public void run() {
					DebugLog.i("SKYPUSH", "context==" + context);
					// 推送服务未运行时先等待一分钟
					if(!isPushServiceRunning(context)){
						try {
							// An interrupt cuts the wait short and sending goes ahead anyway.
							Thread.sleep(60000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					while (!intentQueue.isEmpty()) {
						try {
							context.startService(intentQueue.remove(0));
							DebugLog.i("SKYPUSH", "startService");
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Clearing the marker lets the next enqueueIntent start a new sender.
					sendThread = null;
				}
			};
			new Thread(sendThread).start();
		}
	}
}
