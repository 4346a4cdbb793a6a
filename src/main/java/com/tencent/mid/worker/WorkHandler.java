/*
 * Lazily creates one shared background thread and posts runnables to its looper, so submitted work
 * runs one task at a time, in posting order, off the caller's thread.
 */
package com.tencent.mid.worker;

import android.os.Handler;
import android.os.HandlerThread;

public class WorkHandler {

	 private static WorkHandler instance = null;
    private Handler workHandler = null;
    private WorkHandler(){
    	HandlerThread t = new HandlerThread("MidWorkThread");
    	t.start();
    	workHandler = new Handler(t.getLooper());
    }
    public static WorkHandler getInstance(){
    	if(instance == null){
    		synchronized(WorkHandler.class){
    			if(instance == null){
    				instance = new WorkHandler();
    			}
    		}
    	}
    	return instance;
    }
    public void post(Runnable r){
    	if(workHandler != null){
    		workHandler.post(r);
    	}
    }
}
