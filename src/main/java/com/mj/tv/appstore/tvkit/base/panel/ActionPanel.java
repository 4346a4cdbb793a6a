package com.mj.tv.appstore.tvkit.base.panel;

import android.app.Activity;

import com.mj.tv.appstore.tvkit.base.BasePage;

/**
 * The header panel of a home page, made from its class name.
 */
public abstract class ActionPanel extends BasePage {

    /**
     * className must be the full name of a concrete ActionPanel with a public no-argument
     * constructor. Any failure, a wrong type included, becomes IllegalArgumentException naming the
     * class.
     */
    public static ActionPanel create(String className) {
        try {
            return (ActionPanel) Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(className, e);
        }
    }

    public void attach(Activity activity) {
        setActivity(activity);
    }
}
