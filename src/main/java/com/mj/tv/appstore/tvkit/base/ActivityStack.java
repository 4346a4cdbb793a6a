/*
 * Keeps one shared registry of live activities, keyed by each activity's simple class name, so
 * that finishAll can finish every registered activity in one call; activities are added and
 * removed individually, and getInstance creates the single instance lazily.
 */
package com.mj.tv.appstore.tvkit.base;

import android.app.Activity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Activity栈
 */
public final class ActivityStack {

	private static ActivityStack instance = null;
	
	/**
	 * Keyed by simple class name, so registering a second instance of the same class replaces the
	 * first, and removing either instance drops the entry.
	 */
	private Map<String, Activity> mActivityRecords = new HashMap<String, Activity>();
	
	private ActivityStack(){
		
	}

	final static public ActivityStack getInstance() {
		if (instance == null)
			instance = new ActivityStack();
		return instance;
	}

	public void addActivity(Activity paramActivity) {
		if (paramActivity != null) {
			mActivityRecords.put(paramActivity.getClass().getSimpleName(),
					paramActivity);
		}
	}

	public void removeActivity(Activity paramActivity) {
		if (paramActivity != null) {
			mActivityRecords
					.remove(paramActivity.getClass().getSimpleName());
		}
	}

	public void finishAll() {
		Collection collections = mActivityRecords.values();
		Iterator iterators = collections.iterator();
		while (iterators.hasNext()) {
			Activity activity = (Activity) iterators.next();
			try {
				activity.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
