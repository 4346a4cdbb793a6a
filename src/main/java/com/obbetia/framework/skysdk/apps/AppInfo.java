/*
 * Holds one app's metadata in public fields with empty or zero defaults. Equality compares only
 * packageName, and toString prints the name, package, version code and version name.
 */
package com.obbetia.framework.skysdk.apps;

import android.graphics.drawable.Drawable;

public class AppInfo {
	public String appName = "";
	public String packageName = "";
	public String iconPath = "";
	public String versionName = "";
	public int versionCode = 0;
	public String apkPath = "";
	public int minSdkVersion = 0;
	public int targetSdkVersion = 0;
	public long firstInstallTime = 0;
	public long size = 0;
	public Drawable icon;
	public boolean systemApp = false;
	
	@Override
	public boolean equals(Object obj) {
		// Two entries with the same package but different versions or names are equal.
		AppInfo appInfo = (AppInfo)obj;
		return packageName.equals(appInfo.packageName);
	}

	@Override
	public String toString() {
		String ret = "SkyAppInfo: " + appName
				+ " pkg:" + packageName
				+ " vercode:" + versionCode
				+ " vername:" + versionName;
		return ret;
	}
}
