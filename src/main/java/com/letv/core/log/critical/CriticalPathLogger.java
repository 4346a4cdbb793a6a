/*
 * Writes critical-path debug lines under the tag critical_path_log, each built as the app log
 * prefix, the step code and the message joined by underscores.
 */
package com.letv.core.log.critical;

import com.letv.core.app.AppInfo;
import com.letv.core.log.LogHelper;
import com.letv.core.utils.StringUtils;

public class CriticalPathLogger {

	/**
	 * Null steps and blank messages are dropped and nothing is logged.
	 */
	public static void logCritical(CriticalPathStep position, String msg) {
		if (null != position && !StringUtils.isBlank(msg))
			LogHelper.d("critical_path_log", buildLogKey(position, msg));
	}

	private static String buildLogKey(CriticalPathStep position, String msg) {
		StringBuilder key = new StringBuilder();
		key.append(AppInfo.getLogPrefix());
		key.append("_");
		key.append(position.getCode());
		key.append("_");
		key.append(msg);
		return key.toString();
	}
}
