/*
 * Shows short toasts and turns network error codes into a message first.
 */
package com.pridelix.wspay.ui.util;

import android.content.Context;
import android.widget.Toast;

import com.pridelix.wspay.R;

public class ToastUtils {
	/**
	 * Code -1 always shows the fixed default text. Other codes show e's message, so e must be
	 * non-null, with any message containing "refused" replaced by connection_fail; a null message
	 * falls back to the default.
	 */
	public static void showErrorToast(Context context, int errorCode, Throwable e) {
		String tips = "网络连接失败";
		if (errorCode != -1) {
			String msg = e.getMessage();
			if (msg != null && msg.contains("refused")) {
				msg = context.getResources().getString(R.string.connection_fail);
			}
			tips = msg != null ? msg : tips;
		}
		showToast(context, tips);
	}

	public static void showToast(Context context, CharSequence text) {
		showToastWithDuration(context, text, Toast.LENGTH_SHORT);
	}

	public static void showToastWithDuration(Context context, CharSequence text, int during) {
		Toast.makeText(context, text, during).show();
	}

}
