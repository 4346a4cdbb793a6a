/*
 * Starts sign-in again by launching the store's main activity by class name, with the channel type
 * as an extra.
 */
package com.mj.payment.util;

import android.content.Context;
import android.content.Intent;

/**
 * 未登录时重新登录：回到应用商店的启动界面（设备登录）
 */
public class LoginHelper {

	/**
	 * @param context  应用的 Context
	 * @param channelType 渠道类型
	 * @param clearTop 是否关闭启动界面之上的界面
	 */
	public static void startLogin(Context context, String channelType, boolean clearTop) {
		Intent intent = new Intent();
		intent.setClassName(context, "com.mj.tv.appstore.activity.MainActivity");
		intent.putExtra("channelType", channelType);
		// NEW_TASK lets a non-activity context start the screen. CLEAR_TOP also closes any screens
		// above an existing instance of it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (clearTop) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		context.startActivity(intent);
	}
}
