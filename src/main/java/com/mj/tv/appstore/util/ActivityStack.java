/*
 * Keeps a process-wide registry of activities held through soft references, so that exit() can
 * finish every one that has not been collected. getInstance returns the single instance, which is
 * created eagerly, and the set of activities is a static field shared by all callers.
 */
package com.mj.tv.appstore.util;

import android.app.Activity;

import java.lang.ref.SoftReference;
import java.util.HashSet;

public class ActivityStack {
    private static ActivityStack instance = new ActivityStack();
    /**
     * A HashSet compares SoftReference objects by identity, so two separate references to the same
     * activity are both stored.
     */
    private static HashSet<SoftReference<Activity>> activities = new HashSet<>();

    private ActivityStack() {

    }

    public static ActivityStack getInstance() {
        return instance;
    }

    public void addActivity(SoftReference<Activity> activity) {
        try {
            activities.add(activity);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void exit() {
        try {
            if (activities == null || activities.isEmpty()) {
                return;
            }
            for (SoftReference<Activity> activity : activities) {
                if (activity != null) {
                    if (activity.get() != null) {
                        activity.get().finish();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
