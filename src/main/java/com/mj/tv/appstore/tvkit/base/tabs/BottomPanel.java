package com.mj.tv.appstore.tvkit.base.tabs;

import android.app.Activity;

import com.mj.tv.appstore.tvkit.base.BasePage;

/**
 * The bottom panel of a home page, made from its class name.
 */
public abstract class BottomPanel extends BasePage {

    /**
     * className must be the full name of a concrete BottomPanel with a public no-argument
     * constructor. Any failure, a wrong type included, becomes IllegalArgumentException naming the
     * class.
     */
    public static BottomPanel create(String className) {
        try {
            return (BottomPanel) Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(className, e);
        }
    }

    public void attach(Activity activity) {
        setActivity(activity);
    }
}
