/*
 * Turns a MediaRequest into an Android launch from an explicit intent action, a JSON action
 * descriptor, or a package/class pair, then starts an activity or sends a broadcast. The other
 * methods ask the package manager whether a package is installed or launchable, and build an
 * AppInfo from its package info. getInstance keeps one shared launcher. Each constructor call also
 * overwrites the static context that launch uses.
 */
package com.j.a.launch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.dalnodex.sdk.api.MediaAction;
import com.dalnodex.sdk.api.MediaRequest;
import com.obbetia.framework.skysdk.log.SkyLog;
import com.obbetia.framework.skysdk.utils.JsonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AppLauncher {

	private Context context;

	public AppLauncher(Context context) {
		this.context = context;
		// launch starts activities through this static field, so the context of the most recently
		// constructed launcher is the one every instance uses.
		appContext = context;
	}

	static Context appContext;
	static AppLauncher instance;

	public static AppLauncher getInstance(Context context) {
		// The instance is created on the first call; the context passed on later calls is ignored.
		if (instance == null)
			instance = new AppLauncher(context);

		return instance;
	}

	public boolean launch(MediaRequest request) {
		Intent intent = null;

		// The branches are tried in priority order: intent action, then JSON action, then
		// package/class. The action branch, the package/class branch and a playerActivity action
		// without params reach the shared data/extras/flags step at the end.
		if (request.getIntentAction() != null) {
			// setAction replaces the ACTION_MAIN given to the constructor, so only the request's
			// action remains.
			intent = new Intent(Intent.ACTION_MAIN);
			intent.setAction(request.getIntentAction());
		} else if (request.getSkyAction() != null) {
			// 只有在intent是null并且SKYAction不是null的情况下才执行
			MediaAction skyAction = JsonUtil.getInstance().parseObject(
					request.getSkyAction(), MediaAction.class);
			if (skyAction != null) {
				MediaAction.ActionType launchType = null;
				// valueOf throws for a type not in ActionType, and for a null type. The exception
				// is caught and mapped to null, so the request is rejected just below.
				try {
					launchType = MediaAction.ActionType
							.valueOf(skyAction.type);
				} catch (Exception e) {
					launchType = null;
				}

				// 未知的类型不处理
				if (launchType == null) {
					return false;
				}

				switch (launchType) {
				case apk:
					// apk类型

					Intent apkIntent = null;
					// A missing or empty package name leaves apkIntent null, so the request fails
					// without querying the package manager.
					if (skyAction.packageName == null
							|| skyAction.packageName.equals("")) {
					} else {
						apkIntent = appContext.getPackageManager()
								.getLaunchIntentForPackage(
										skyAction.packageName);
					}

					if (apkIntent == null) {
						return false;
					}
					appContext.startActivity(apkIntent);
					return true;
				case playerActivity:
					// A request for this one package name is redirected to a fixed jump activity
					// in another package, with a detail bundle. It reports true even when params
					// are empty and nothing is started.
					if (skyAction.packageName != null
							&& skyAction.packageName.equals("com.voole.webepg")) {
						if (skyAction.params != null
								&& !skyAction.params.equals("")) {
							Bundle b = parseDetailBundle(skyAction.params);
							Intent i = new Intent(Intent.ACTION_MAIN);
							i.setClassName("com.tianci.movieplatform",
									"com.tianci.movieplatform.JumpActivity");
							i.putExtras(b);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							appContext.startActivity(i);
						}
						return true;
					}
					// 判断是activity 还是 package
					if (skyAction.className != null
							&& !skyAction.className.equals("")
							&& skyAction.packageName != null
							&& !skyAction.packageName.equals("")) {
						// activity
						intent = new Intent(Intent.ACTION_MAIN);
						intent.setClassName(skyAction.packageName,
								skyAction.className);

					} else if (skyAction.packageName != null
							&& !skyAction.packageName.equals("")) {
						intent = appContext.getPackageManager()
								.getLaunchIntentForPackage(
										skyAction.packageName);
					}

					// With params, each JSON entry becomes a string extra, pkgName is added from
					// the request, and the activity starts here. Without params the switch breaks,
					// and any intent goes through the shared step at the end instead.
					if (intent != null && skyAction.params != null
							&& !skyAction.params.equals("")) {
						Bundle b = parseBundle(skyAction.params);
						b.putString(
								"pkgName",
								request.getMediaPkg());
						intent.putExtras(b);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						appContext.startActivity(intent);
						return true;
					}
					break;
				case playerBroadcast:
					// The package name field is used as the broadcast action string. Params are
					// turned into extras the same way as for playerActivity.
					Intent broadIntent = new Intent(skyAction.packageName);
					broadIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					broadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					broadIntent
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					Bundle bu = parseBundle(skyAction.params);
					bu.putString("pkgName", request.getMediaPkg());
					broadIntent.putExtras(bu);

					appContext.sendBroadcast(broadIntent);

					return true;
				default:
					break;
				}
			}
		} else {
			// An explicit component is built only when a non-empty class name comes with a
			// package. A package alone falls back to its launch intent.
			if (request.getPkgName() != null && request.getClassName() != null
					&& !request.getClassName().equals("")) {
				intent = new Intent(Intent.ACTION_MAIN);
				intent.setClassName(request.getPkgName(), request.getClassName());
			} else if (request.getPkgName() != null) {
				intent = context.getPackageManager()
						.getLaunchIntentForPackage(request.getPkgName());
			}
		}

		if (intent != null) {
			// Empty data strings are skipped, so no empty Uri is set.
			if (request.getData() != null && !request.getData().equals("")) {
				intent.setData(Uri.parse(request.getData()));
			}
			if (request.getExtras() != null && request.getExtras().size() > 0) {
				Bundle bundle = new Bundle();
				for (Map.Entry<String, String> entry : request.getExtras()
						.entrySet()) {
					bundle.putString(entry.getKey(), entry.getValue());
				}
				intent.putExtras(bundle);
			}

			// NEW_TASK is OR-ed with the request's own flags. Android needs it to start an
			// activity from a non-activity context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | request.getFlags());
			appContext.startActivity(intent);
			return true;
		}

		return false;
	}

	/**
	 * Parses the JSON object into a map and copies each entry whose key and value are both
	 * non-null as a string extra, logging each pair. For example, {"a":"x","b":null} yields only a
	 * = "x".
	 */
	private Bundle parseBundle(String json) {
		Bundle b = new Bundle();
		HashMap<?, ?> map = JsonUtil.getInstance().parseObject(json,
				HashMap.class);
		Set<?> set = map.entrySet();
		Iterator<?> it = set.iterator();
		while (it.hasNext()) {
			@SuppressWarnings("rawtypes")
			Map.Entry entry = (Map.Entry) it.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			if (key != null && val != null) {
				String key1 = key.toString();
				String val1 = val.toString();
				Log.i("CRuby", "key = " + key1);
				Log.i("CRuby", "val = " + val1);
				b.putString(key1, val1);
			}
		}
		return b;
	}

	/**
	 * Keeps only the mid entry, renamed to id, and drops every other key. It then adds fixed
	 * company and uiType values. For example, {"mid":"42","x":"y"} gives id = "42", company, and
	 * uiType = "detail".
	 */
	private Bundle parseDetailBundle(String json) {
		Bundle b = new Bundle();
		HashMap<?, ?> map = JsonUtil.getInstance().parseObject(json,
				HashMap.class);
		Set<?> set = map.entrySet();
		Iterator<?> it = set.iterator();
		while (it.hasNext()) {
			@SuppressWarnings("rawtypes")
			Map.Entry entry = (Map.Entry) it.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			if (key != null && val != null) {
				String key1 = key.toString();
				String val1 = val.toString();
				Log.i("CRuby", "key = " + key1);
				Log.i("CRuby", "val = " + val1);
				if (key1.equals("mid")) {
					b.putString("id", val1);
				}
			}
		}

		b.putString("company", "voole");

		b.putString("uiType", "detail");

		return b;
	}

	/**
	 * True when the package manager can return a launch intent for the package. It is false for
	 * unknown packages and for packages without such an activity.
	 */
	public boolean isLaunchable(String pkgName) {
		Intent intent = context.getPackageManager()
				.getLaunchIntentForPackage(pkgName);
		if (intent != null) {
			return true;
		}
		return false;
	}

	/**
	 * A missing package throws NameNotFoundException. The exception is printed and info stays
	 * null, so the result is false.
	 */
	public boolean isInstalled(String pkgName) {
		PackageInfo info = null;
		try {
			info = context.getPackageManager().getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return info != null;
	}
	
	/**
	 * Returns null for an unknown package. Otherwise it fills label, icon, package name and
	 * versions, and leaves filePath, dataDir, minSdkVersion and flags at their defaults.
	 */
	public AppInfo getAppInfo(String pkgName) {
		AppInfo appInf = new AppInfo();
		PackageInfo info = null;
		try {
			info = context.getPackageManager().getPackageInfo(pkgName, 0);

		} catch (PackageManager.NameNotFoundException e) {
			SkyLog.e("No package found:" + pkgName);
			return null;
		}
		if (info == null)
			return null;

		appInf.label = info.applicationInfo.loadLabel(
				context.getPackageManager()).toString();
		appInf.packageName = pkgName;
		appInf.icon = info.applicationInfo.loadIcon(context
				.getPackageManager());
		appInf.versionCode = info.versionCode;
		appInf.versionName = info.versionName;

		return appInf;
	}
}
