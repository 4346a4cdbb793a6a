/*
 * Plain data holder describing an installed package: label, icon, version, path and flag fields
 * that callers fill in.
 */
package com.j.a.launch;

import android.graphics.drawable.Drawable;

public class AppInfo {
	public String label = "";
	public String packageName = "";
	public Drawable icon;
	public String filePath = "";
	public String versionName = "";
	public int versionCode = 0;
	public String dataDir = "";
	public int minSdkVersion = 0;
	public int flags = 0;
	
	@Override
	public String toString() {
		return "SkyAppInfo: " + label;
	}
	
	@Override
	public boolean equals(Object o){
		// Equality looks only at packageName, so two entries for one package with different labels
		// or versions count as equal.
		if (packageName.equals(((AppInfo)o).packageName)) {
			return true;
		}
		return false;
	}
}
