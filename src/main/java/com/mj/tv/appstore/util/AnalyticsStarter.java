/*
 * Starts the statistics SDK with the given app key and logs an error instead of failing when
 * startup throws the caught exception.
 */
package com.mj.tv.appstore.util;

import android.content.Context;
import android.util.Log;

public class AnalyticsStarter {

	public static void startStatistics(Context context, String appKey) {
		com.tencent.stat.g.aW(false);
		com.tencent.stat.g.aT(true);
		com.tencent.stat.o.a(context, "onCreate", "");
		try {
			com.tencent.stat.o.t(context, appKey, "2.3.0");
		} catch (com.tencent.stat.a_2 e) {
			Log.e("MtaSDK","MTA start failed.");
		}
	}
}
