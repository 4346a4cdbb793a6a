/*
 * Runs one shared countdown on a one-thread scheduled executor and calls the registered
 * TimeUpListener when it expires. Separately, it launches the screensaver activity or broadcasts
 * the screensaver exit through SkyContext.context. Callers set the callback, then schedule; each
 * new schedule cancels any unfinished earlier one.
 */
package com.obbetia.framework.skysdk.screensaver;

import android.content.Intent;

import com.obbetia.framework.skysdk.ipc.SkyContext;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ScreensaverTimer 
{
	private static ScreensaverTimer instance;
	
	private ScheduledExecutorService executor = null;
	private TimeUpListener callback = null;
	/**
	 * Holds the latest scheduled countdown; it is null before the first schedule and after an
	 * unfinished task is cancelled.
	 */
	private ScheduledFuture<Void> pendingTask = null;
	
	private ScreensaverTimer()
	{
		executor = Executors.newScheduledThreadPool(1);
	}
	
	public static ScreensaverTimer getInstance()
	{
		if (instance == null)
		{
			instance = new ScreensaverTimer();
		}
		return instance;
	}
	
	public void setCallback(TimeUpListener listener)
	{
		this.callback = listener;
	}
	
	public void scheduleTimer(long time, TimeUnit unit)
	{	
		// Cancelling first is why main's 5-second schedule followed by a 2-second one leaves only
		// the 2-second countdown.
		cancelTimer();
		
		try{
			// The listener is captured into the task here, so a later setCallback does not affect
			// a countdown already pending. schedule returns ScheduledFuture<?>, hence the cast.
			pendingTask = (ScheduledFuture<Void>) executor.schedule(new TimeUpTask(callback), time, unit);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void cancelTimer()
	{
		if (pendingTask == null)
		{
			return;
		}
		
		// If the task has already run, the reference is kept, and the next call just finds it done
		// again.
		if (!pendingTask.isDone()){
			pendingTask.cancel(true);
			pendingTask = null;
		}
	}
	
	public void startScreensaver()
	{
		try{
			// FLAG_ACTIVITY_NEW_TASK is required because SkyContext.context may not be an
			// Activity.
			Intent it = new Intent("com.tianci.ad.screensaver");
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			SkyContext.context.startActivity(it);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void notifyScreensaverExit()
	{
		Intent it = new Intent("com.tianci.ad.exist_screensave");
		SkyContext.context.sendBroadcast(it);
	}
	
	private class TimeUpTask implements Runnable
	{
		private TimeUpListener callback = null;
		
		public TimeUpTask(TimeUpListener callback) {
			this.callback = callback;
		}
		
		@Override
		public void run() 
		{
			if (null != callback){
				callback.onTimeUp();
			}
		}
	}
	
	
	/**
	 * Prints "time up" once, about two seconds after the second schedule; the executor's worker
	 * thread keeps the JVM running afterwards.
	 */
	public static void main(String args[])
	{
		System.out.println("in " + System.currentTimeMillis());
		class DemoTimeUpListener implements TimeUpListener
		{
			@Override
			public void onTimeUp() 
			{
				System.out.println("time up " + System.currentTimeMillis());
			}
		}
		
		getInstance().setCallback(new DemoTimeUpListener());
		
		System.out.println("1 " + System.currentTimeMillis());
		getInstance().scheduleTimer(5, TimeUnit.SECONDS);
		System.out.println("3 " + System.currentTimeMillis());
		getInstance().scheduleTimer(2, TimeUnit.SECONDS);
	}
}
