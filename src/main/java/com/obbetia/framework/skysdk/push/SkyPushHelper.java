/*
 * Receives the push service's registration-result and message broadcasts and forwards them to a
 * single PushListener. The process-wide instance from getInstance must be set up with init, which
 * registers both receivers on the given context; exit unregisters them from that same context, so
 * init must run before exit.
 */
package com.obbetia.framework.skysdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obbetia.framework.skysdk.log.DebugLog;

import java.lang.ref.WeakReference;

public class SkyPushHelper {

	public interface PushListener{
		void onRegistered(int code,String registerId);
		void onMessage(String message);
	}
	
	private static SkyPushHelper instance;
	
	private String TAG = "SkyPushHelper";
	private RegisterReceiver registerReceiver;
	private MessageReceiver messageReceiver;
	private WeakReference<Context> contextRef;
	private PushListener listener;

	public static SkyPushHelper getInstance(){
		if(instance == null){
			instance = new SkyPushHelper();
		}
		return instance;
	}

	/**
	 * Calling init again first unregisters the earlier receivers from the previously stored
	 * context, which must still be reachable, then replaces the listener, context and receivers.
	 */
	public void init(Context context,PushListener listener){
		this.listener = listener;
		if(registerReceiver!=null){
			contextRef.get().unregisterReceiver(registerReceiver);
		}

		if(messageReceiver!=null){
			contextRef.get().unregisterReceiver(messageReceiver);
		}
		
		contextRef = new WeakReference<>(context);
		registerReceiver = new RegisterReceiver();
		messageReceiver = new MessageReceiver();
		context.registerReceiver(messageReceiver, new IntentFilter(PushServiceLauncher.ACTION_MESSAGE));
		context.registerReceiver(registerReceiver, new IntentFilter(PushServiceLauncher.ACTION_REGISTER));
		DebugLog.i(TAG, "init");
	}
	
	public void exit(){
		contextRef.get().unregisterReceiver(messageReceiver);
		contextRef.get().unregisterReceiver(registerReceiver);
		messageReceiver = null;
		registerReceiver = null;
	}
	
	/**
	 * Changes the log tag used from then on by init and both receivers.
	 */
	public void setTag(String tag){
		this.TAG = tag;
	}

	class MessageReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			DebugLog.i(TAG, "msgcontent ");
			if(intent.getAction().equals(PushServiceLauncher.ACTION_MESSAGE)){
				// msgcontent is null when the broadcast carries no message extra, and is passed on
				// as is.
				String msgcontent = intent.getStringExtra(PushServiceLauncher.MSG_RESULT_KEY);
				DebugLog.i(TAG, "msgcontent ===" + msgcontent);
				if(listener!=null){
					listener.onMessage(msgcontent);
				}
			}
		}
	}

	class RegisterReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(PushServiceLauncher.ACTION_REGISTER)){
				
				// The result code is 0 when the broadcast lacks it; the registration id may be
				// null.
				int result = intent.getIntExtra(PushServiceLauncher.REG_RESULT_KEY, 0);
				String rid = intent.getStringExtra(PushServiceLauncher.REG_RESULT_REGID_KEY);
				DebugLog.i(TAG, "result ===" + result + ",rid===" + rid);
				if(listener != null){
					listener.onRegistered(result, rid);
				}
			}
		}
	}
}
