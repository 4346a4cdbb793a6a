/*
 * Abstract page that holds the host activity given through setActivity and hands it out both as an
 * Activity and as a Context; subclasses build their view in createView.
 */
package com.mj.tv.appstore.tvkit.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 页面的抽象类
 */
public abstract class BasePage {

	/**
	 * Null until setActivity is called, so getActivity and getContext return null before that.
	 */
	private Activity mActivity;

	public BasePage() {

	}

	/**
	 * 设置Context
	 */
	public void setActivity(Activity activity) {
		mActivity = activity;

	}

	/**
	 * 返回Context
	 */
	public Activity getActivity() {
		return mActivity;
	}

	/**
	 * 返回Context
	 */
	public Context getContext() {
		return mActivity;
	}

	/**
	 * 创建并返回视图
	 */
	public abstract View createView(LayoutInflater inflater);

}
