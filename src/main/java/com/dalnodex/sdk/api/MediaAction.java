package com.dalnodex.sdk.api;

/**
 * A sky action: what to start for a media request (JSON). MediaLauncher reads it as typeName, pkgName,
 * className, extra; AppLauncher as type, packageName, className, params. Either naming in the JSON fills both.
 */
public class MediaAction {

	public enum ActionType {
		http, playerActivity, playerBroadcast, apk, command
	}

	public String typeName;
	public String pkgName;
	public String className;
	public String extra;

	public String type;
	public String packageName;
	public String params;

	public void setTypeName(String typeName) {
		// Both names are set together, so either reader sees the value whichever key the JSON
		// used.
		this.typeName = this.type = typeName;
	}

	public void setType(String type) {
		setTypeName(type);
	}

	public void setPkgName(String pkgName) {
		this.pkgName = this.packageName = pkgName;
	}

	public void setPackageName(String packageName) {
		setPkgName(packageName);
	}

	/**
	 * className has the same name in both readings, so it needs no twin field.
	 */
	public void setClassName(String className) {
		this.className = className;
	}

	public void setExtra(String extra) {
		this.extra = this.params = extra;
	}

	public void setParams(String params) {
		setExtra(params);
	}
}
