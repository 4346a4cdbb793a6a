/*
 * Builds the static-IP lookup URLs by filling an id into one of three host templates. Every URL is
 * then tagged with the app version and package name, which are read from the ApiManager singleton
 * at call time. The three builders differ only in which template they use.
 */
package tv.api.http;

import android.text.TextUtils;

import tv.api.ApiManager;

public class ApiUrls {

	private static final String	HTTPS_TEMPLATE = "https://etc.mediavendor.example/tv/staticips?cl=tvapp&fudid=%s"; 
	private static final String	HTTP_TEMPLATE = "http://etc.mediavendor.example/tv/staticips?cl=tvapp&fudid=%s";
	private static final String	BACKUP_TEMPLATE = "https://qv.tv.mediavendor.example/millet/datapost/tv/staticips?cl=tvapp&fudid=%s";
	
	public static final String KEY_PRIMARY = "PRIMARY_KEY_HERE";

	public static final String KEY_SECONDARY = "SECONDARY_KEY_HERE";
	
	/**
	 * fdid is put into the template verbatim by String.format and is not URL-encoded.
	 */
	public static String buildHttpsUrl(String fdid) {
		return appendVersionParams(String.format(HTTPS_TEMPLATE, fdid));
	}
	
	public static String buildHttpUrl(String fdid) {
		return appendVersionParams(String.format(HTTP_TEMPLATE, fdid));
	}

	public static String buildBackupUrl(String fdid) {
		return appendVersionParams(String.format(BACKUP_TEMPLATE, fdid));
	}

	public static String appendVersionParams(String url) {
		if (TextUtils.isEmpty(url))
			return url;
		StringBuffer sb = new StringBuffer(url);
		if (!url.contains("?"))
			sb.append("?version=");
		else
			sb.append("&version=");
		sb.append(ApiManager.getInstance().getAppVersion()).append(
				"&packageName=").append(ApiManager.getInstance().getPackageName());
		return sb.toString();
	}

}
