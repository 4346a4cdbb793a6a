/*
 * Starts media playback or an app for a MediaRequest, choosing between two paths by the V5 flag
 * from SceneManager. Without the flag, launch serializes the whole request and sends it as a
 * start_app command over SkyApplication IPC. With the flag, it resolves resource conflicts and
 * then either starts a player activity for movie, live, music or image items or checks and
 * launches an app, usually ending with an appStartMsg broadcast. canStartApp and buildIntent try
 * targets in the same order: intentAction, then skyAction JSON, then package and class, with a
 * detail package as an alternate. init creates the shared instance with the IPC callback that
 * launch and play use.
 */
package com.dalnodex.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.dalnodex.sdk.api.MediaAction.ActionType;
import com.j.a.launch.AppLauncher;
import com.j.a.launch.AppInfo;
import com.j.a.media.MediaItem;
import com.j.a.source.PlaySourceKinds.PlaySource;
import com.j.a.tv.TvActionParams;
import com.j.a.tv.TvCommands;
import com.obbetia.framework.skysdk.data.SceneManager;
import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.ipc.SkyUri;
import com.obbetia.framework.skysdk.utils.JsonUtil;
import com.obbetia.framework.skysdk.utils.Serializer;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class MediaLauncher {
	/**
	 * Shared instance set once by init; getInstance returns null until init has run.
	 */
	private static MediaLauncher instance = null;
	private SkyApplication.Callback connection = null;
	private Context mContext = null;
	 /**
	  * Base IPC address of the media service; callers append a command name after cmd=, such as
	  * start_app.
	  */
	 private static final String SERVICE_URI = "tianci://com.tianci.media/com.tianci.media.service.main.MediaService?cmd=";

	public MediaLauncher(SkyApplication.Callback connection) {
		this.connection = connection;
		this.mContext=SkyContext.getContext();
	}

	/**
	 * Creates the shared instance on the first call only; later calls return it unchanged and
	 * ignore their callback. The class lock keeps two threads from each creating one.
	 */
	public static MediaLauncher init(SkyApplication.Callback connection) {
		synchronized (MediaLauncher.class) {
			if (instance == null) {
				instance = new MediaLauncher(connection);
			}
		}
		return instance;
	}

	public static MediaLauncher getInstance() {
		return instance;
	}


	/**
	 * Replaces the Context taken from SkyContext at construction; the V5 path of launch,
	 * canStartApp's apk case and AppLauncher all use it.
	 */
	public void setContext(Context context) {
		this.mContext = context;

	}
	private static final String tag = "SkyMediaApi";

	/**
	 * Packs the request's class, package, intent action and skyAction into params for
	 * resource-conflict handling; enabled is true for every source type except APP.
	 */
	private TvActionParams toPlayInfo(MediaRequest request){
		TvActionParams params = new TvActionParams();
		params.action = request.getClassName();
		params.target = request.getPkgName();
		params.data=request.getIntentAction();
		params.extra=request.getSkyAction();
		if(request.getSourceType()!=MediaItem.MediaType2.APP)
			params.enabled = true;
		else params.enabled = false;
		return params;
	}

	public void launch(MediaRequest request) {

		// The flag picks the path: without it the request is delegated whole to the media service,
		// with it the launch is done here.
		boolean isSystemV5=SceneManager.getTianciV5();

		if(!isSystemV5){

			// Older systems: hand the whole request to the media service over IPC
			Log.i("StartApp", " ---- 4.X ----- start ");
			try {
				SkyUri uri = new SkyUri(SERVICE_URI+"start_app");
				// getBytes returns null when serialization fails, and that null is then sent as
				// the payload.
				SkyApplication.getInstance().sendRequest(connection,uri, request.getBytes());
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (SkyUri.UriException e) {
				e.printStackTrace();
			}

		}else{
			// The V5 path needs a Context to start activities; without one nothing is launched and
			// no broadcast is sent.
			if (mContext==null) {
				Log.i(tag,"mContext == null, please setContext()");
				return;
			}
			// Runs before any player or app is started.
			TvCommands.solveResourceConflict(connection, toPlayInfo(request));
			// Items travel as one extra per item: size holds the count and item0, item1, and so on
			// hold each item's bytes, so a three-item list gives size 3 and keys item0 to item2.
			// This branch returns early, so unlike the music and image branches it sends no
			// appStartMsg broadcast.
			if(request.getSourceType()==MediaItem.MediaType2.MOVIE||request.getSourceType()==MediaItem.MediaType2.LIVE){
				String pkgName = request.getMediaPkg();
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setClassName("com.tianci.player", "com.tianci.player.Player");
				Log.i(tag, "VideoPlayer pkgName:" + pkgName);
				intent.putExtra("mediaservice",pkgName);
				intent.putExtra("size",request.getItems().length);
				intent.putExtra("startindex",request.getStartIndex());
				for (int i = 0; i < request.getItems().length; i++) {
					intent.putExtra("item"+i,request.getItems()[i].getBytes());
				}
				// NEW_TASK is needed because the Context may not be an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				return;
			} else if(request.getSourceType()==MediaItem.MediaType2.MUSIC){
				String pkgName = request.getMediaPkg();
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setClassName("com.tianci.musicplayer", "com.tianci.musicplayer.Player");
				Log.i(tag, "VideoPlayer pkgName:" + pkgName);
				intent.putExtra("mediaservice",pkgName);
				intent.putExtra("size",request.getItems().length);
				intent.putExtra("startindex",request.getStartIndex());
				for (int i = 0; i < request.getItems().length; i++) {
					intent.putExtra("item"+i,request.getItems()[i].getBytes());
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			} else if(request.getSourceType()==MediaItem.MediaType2.IMAGE){
				String pkgName = request.getMediaPkg();
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setClassName("com.tianci.pictureplayer", "com.tianci.pictureplayer.activity.PlayerActivity");
				intent.putExtra("mediaservice",pkgName);
				intent.putExtra("size",request.getItems().length);
				intent.putExtra("startindex",request.getStartIndex());
				for (int i = 0; i < request.getItems().length; i++) {
					intent.putExtra("item"+i,request.getItems()[i].getBytes());
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}else if (request.getSourceType() == MediaItem.MediaType2.APP) {
				// An app is launched only if canStartApp accepts it, and canStartApp may first
				// rewrite the package and class to the detail package. With skipLaunch set, the
				// check still runs and may rewrite the request, but nothing is launched or
				// broadcast.
				if (canStartApp(request)) {
					if (request.isSkipLaunch()) {
						return;
					}
					AppLauncher.getInstance(mContext).launch(request);
				}
			} else if (request.getSourceType() == MediaItem.MediaType2.APK) {
			}
			Log.i(tag, "start app msg  broadcase");
			// Reached for music, image, APP requests that were not skipped, and any other type,
			// even when canStartApp refused.
			sendStartBroadcast("appStartMsg", request);
		}

	}

	/**
	 * Sends a nested Bundle under appMsg holding the package name and the source type's name. It
	 * sends through SkyContext.context rather than mContext.
	 */
	private void sendStartBroadcast(String action,MediaRequest request){
		Log.i(tag, "send Android Broadcast for start app msg");
		Intent intent=new Intent();
		intent.setAction(action);
		Bundle extras = new Bundle();
		extras.putString("pkgName", request.getPkgName());
		extras.putString("type", request.getSourceType().toString());
		intent.putExtra("appMsg", extras);
		SkyContext.context.sendBroadcast(intent);
		Log.i(tag,"sendBroadcase fin");
	}

	/**
	 * Checks the first target that is present: a non-empty intentAction is accepted at once, a
	 * skyAction JSON is judged by its action type, and otherwise the package name is checked
	 * against installed apps, with the detail package as an alternate. It returns false when none
	 * of these applies.
	 */
	private boolean canStartApp(MediaRequest request) {
		if (request.getIntentAction() != null
				&& !request.getIntentAction().equals("")) {
			Log.i(tag, "read to start app by intent:"+request.getIntentAction());
			return true;
		}
			if (request.getSkyAction() != null) {
				Log.i(tag, "read to start app by skyAction:"+request.getSkyAction());
				// The skyAction string is parsed as JSON into a MediaAction; a null result falls
				// through to the final false.
				MediaAction action = JsonUtil.getInstance().parseObject(
						request.getSkyAction(), MediaAction.class);
				if (action != null) {
					ActionType actionType = null;
					try {
						// valueOf throws for a name that matches no constant; the catch leaves
						// actionType null so the request is rejected below.
						actionType = ActionType.valueOf(action.typeName);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (actionType == null) {
						Log.i(tag, "read to play false,because action type is unknown");
						return false;
					}
					switch (actionType) {
					case http:
						return true;
					// Needs a non-empty package that is either the one listed package or
					// installed; otherwise break leads to the final false.
					case playerActivity:
						if (action.pkgName != null
								&& !action.pkgName.equals("")) {
							if (action.pkgName.equals("com.voole.webepg")) {
								return true;
							} else if (AppLauncher.getInstance(mContext)
									.isInstalled(action.pkgName)) {
								return true;
							}
						}
						break;
					case playerBroadcast:
						return true;
					case apk:
						// Accepted only when the package manager has a launch intent for the
						// package.
						PackageManager packageManager=mContext.getPackageManager();
						if (packageManager.getLaunchIntentForPackage(action.pkgName)!=null) {
							return true;
						}
						break;
					case command:
						return true;
					default:
						return false;
					}
				}
			} else if (request.getPkgName() != null) {
			Log.i(tag, "read to start app by pkg name :"+request.getPkgName());
				// If the main package is installed and detailExtra holds a minimum version, the
				// request is redirected to the detail package when the installed version is lower
				// and the detail package is installed. For example, detailExtra "120" with
				// installed versionCode 100 redirects, while 150 does not. Every path with the
				// main package installed returns true.
				if (request.getDetailPkg() != null
						&& request.getDetailPkg().length() > 0) {

					String detailPkg = request.getDetailPkg();
					String detailExtra = request.getDetailExtra();

					if (AppLauncher.getInstance(mContext).isInstalled(
							request.getPkgName())) {
						if (detailExtra != null && detailExtra.length() > 0) {
							int versionCode = -1;
							try {
								// An unparseable detailExtra leaves versionCode at -1, so the
								// version test fails unless appInfo is null.
								versionCode = Integer.parseInt(detailExtra);
							} catch (Exception e) {
								e.printStackTrace();
							}

							AppInfo appInfo = AppLauncher.getInstance(mContext)
									.getAppInfo(request.getPkgName());

							if (appInfo == null || appInfo.versionCode < versionCode) {
								if (AppLauncher.getInstance(mContext)
										.isInstalled(detailPkg)) {
									// Redirecting sets flags to 0 and replaces extras with
									// extraMap; setPkgAndClass also sets the source type to APP.
									request.setExtrasWithFlags(
											request.getExtraMap(), 0);
									request.setPkgAndClass(detailPkg,
											request.getDetailClass());
									return true;
								}
								return true;
							}else{
								return true;
							}
						}else{
							return true;
						}
					} else {
						// With the main package missing, the detail package is the only alternate;
						// if it is also missing, the package checks below decide.
						Log.i(tag, "read to start app detailPkg :"+detailPkg);
						Log.i(tag, "read to start app detailPkg :"+request.getDetailClass());
						if (AppLauncher.getInstance(mContext).isInstalled(
								detailPkg)) {
							request.setExtrasWithFlags(request.getExtraMap(), 0);
							request.setPkgAndClass(detailPkg,
									request.getDetailClass());
							return true;
						}
					}
				}

				Log.i(tag, "this is the real to start pkg:"+request.getPkgName());
				// With a class name the package only needs to be installed; without one it must be
				// launchable.
				if (request.getClassName() != null
						&& !request.getClassName().equals("")) {
					if (AppLauncher.getInstance(mContext).isInstalled(
							request.getPkgName())) {
						return true;
					}
				} else if (AppLauncher.getInstance(mContext).isLaunchable(
						request.getPkgName())) {
					return true;
				}
			}
			Log.e(tag, "read to play false,becaus the pkg or  the class is not existed");
			return false;

	}

	/**
	 * Builds the Intent that starts the request's app, or returns null. The target comes from the
	 * first present of intentAction, skyAction, package plus class, or package alone; the
	 * detail-package rule may then replace it, and data, extras and flags are applied last. Some
	 * skyAction types return early: playerBroadcast sends its broadcast here and yields null, and
	 * apk returns a bare launch intent.
	 */
	public Intent buildIntent(Context context, MediaRequest request) {
		Intent intent = null;
		// Unlike canStartApp, an empty intentAction string also takes this branch.
		if (request.getIntentAction() != null) {
			intent = new Intent(Intent.ACTION_MAIN);
			intent.setAction(request.getIntentAction());
		} else if (request.getSkyAction() != null) {
			MediaAction action = JsonUtil.getInstance().parseObject(
					request.getSkyAction(), MediaAction.class);
			if (action != null) {
				ActionType actionType = null;
				try {
					actionType = ActionType.valueOf(action.typeName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (actionType == null) {
					Log.i(tag, "action type is unknown");
					return null;
				}
				switch (actionType) {
				case http:
					break;
				case playerActivity:
					// For the listed package, a detail-page intent is built only when extra is
					// non-empty; otherwise null is returned. Either way the request's own data,
					// extras and flags are not applied.
					if (action.pkgName != null
							&& action.pkgName.equals("com.voole.webepg")) {
						if (action.extra != null && !action.extra.equals("")) {
							Bundle detail = parseDetailBundle(action.extra);
							intent = new Intent(Intent.ACTION_MAIN);
							intent.setClassName("com.tianci.movieplatform",
									"com.tianci.movieplatform.JumpActivity");
							intent.putExtras(detail);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						return intent;
					} else if (action.className != null
							&& !action.className.equals("")
							&& action.pkgName != null
							&& !action.pkgName.equals("")) {
						intent = new Intent(Intent.ACTION_MAIN);
						intent.setClassName(action.pkgName, action.className);
					} else if (action.pkgName != null
							&& !action.pkgName.equals("")) {
						intent = context.getPackageManager()
								.getLaunchIntentForPackage(action.pkgName);
					}
					// When the action carries extras, they are added with the media package and
					// the intent returns at once, skipping the detail step and the request's data
					// and flags. Without extras it breaks to the common steps below.
					if (intent != null && action.extra != null
							&& !action.extra.equals("")) {
						Bundle extras = parseExtrasBundle(action.extra);
						extras.putString("pkgName", request.getMediaPkg());
						intent.putExtras(extras);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						return intent;
					}
					break;
				case playerBroadcast:

					// The package field is used as the broadcast action string, and null is
					// returned because nothing is left to start.
					Intent broadcast = new Intent(action.pkgName);
					broadcast.setFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
					broadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					broadcast.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					Bundle extras = parseExtrasBundle(action.extra);

					extras.putString("pkgName", request.getMediaPkg());
					broadcast.putExtras(extras);
					context.sendBroadcast(broadcast);
					return null;
				case apk:
					if (action.pkgName != null
							&& !action.pkgName.equals("")) {
						return context.getPackageManager()
								.getLaunchIntentForPackage(action.pkgName);
					}
					return null;
				default:
					break;
				}
			}
		} else if (request.getPkgName() != null
				&& request.getClassName() != null
				&& !request.getClassName().equals("")) {
			intent = new Intent(Intent.ACTION_MAIN);
			intent.setClassName(request.getPkgName(), request.getClassName());
		} else if (request.getPkgName() != null) {
			intent = context.getPackageManager().getLaunchIntentForPackage(
					request.getPkgName());
		}

		Log.i(tag, "read to start app by pkg name :"+request.getPkgName());
		// Same detail-package redirect as canStartApp, but here it also rebuilds the intent for
		// the detail class, or uses the detail package's launch intent when no class is given.
		// Without a redirect the intent built above is kept.
		if (request.getDetailPkg() != null
				&& request.getDetailPkg().length() > 0) {

			String detailPkg = request.getDetailPkg();
			String detailExtra = request.getDetailExtra();

			if (AppLauncher.getInstance(context).isInstalled(
					request.getPkgName())) {
				if (detailExtra != null && detailExtra.length() > 0) {
					int versionCode = -1;
					try {
						versionCode = Integer.parseInt(detailExtra);
					} catch (Exception e) {
						e.printStackTrace();
					}

					AppInfo appInfo = AppLauncher.getInstance(context)
							.getAppInfo(request.getPkgName());
					if (appInfo == null || appInfo.versionCode < versionCode) {
						if (AppLauncher.getInstance(context).isInstalled(
								detailPkg)) {
							request.setExtrasWithFlags(request.getExtraMap(), 0);
							request.setPkgAndClass(detailPkg,
									request.getDetailClass());
							if (request.getDetailClass() != null
									&& !request.getDetailClass().equals("")) {
								intent = new Intent(Intent.ACTION_MAIN);
								intent.setClassName(detailPkg,
										request.getDetailClass());
							} else {
								intent = context.getPackageManager()
										.getLaunchIntentForPackage(detailPkg);
							}
						}
					}
				}
			} else {
				Log.i(tag, "read to start app detailPkg :"+detailPkg);
				Log.i(tag, "read to start app detailPkg :"+request.getDetailClass());
				if (AppLauncher.getInstance(context).isInstalled(detailPkg)) {
					request.setExtrasWithFlags(request.getExtraMap(), 0);
					request.setPkgAndClass(detailPkg,
							request.getDetailClass());
					if (request.getDetailClass() != null
							&& !request.getDetailClass().equals("")) {
						intent = new Intent(Intent.ACTION_MAIN);
						intent.setClassName(detailPkg, request.getDetailClass());
					} else {
						intent = context.getPackageManager()
								.getLaunchIntentForPackage(detailPkg);
					}
				}
			}
		}

		// For example, an http action leaves the intent unset unless a detail redirect supplied
		// one.
		if (intent == null) {
			return null;
		}

		if (request.getData() != null && !request.getData().equals("")) {
			intent.setData(Uri.parse(request.getData()));
		}
		// After a detail redirect these extras are the copied extraMap.
		if (request.getExtras() != null && request.getExtras().size() > 0) {
			Bundle extra = new Bundle();
			for (Map.Entry<String, String> entry : request.getExtras()
					.entrySet()) {
				extra.putString(entry.getKey(), entry.getValue());
			}
			intent.putExtras(extra);
		}

		// Request flags are OR-ed onto NEW_TASK; a redirect has already reset them to 0.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | request.getFlags());
		return intent;
	}

	/**
	 * Keeps only the mid key from the JSON map, renamed to id, and adds fixed company and uiType
	 * values; all other keys are dropped.
	 */
	private Bundle parseDetailBundle(String extra) {
		Bundle bundle = new Bundle();
		Map<String, String> map = JsonUtil.getInstance().parseObject(extra,
				HashMap.class);
		for (Map.Entry<String, String> entry : map.entrySet()) {
			Object k = entry.getKey();
			Object v = entry.getValue();
			if (k != null && v != null) {
				String key = k.toString();
				String val = v.toString();
				Log.i(tag, "key = " + key);
				Log.i(tag, "val = " + val);
				if (key.equals("mid")) {
					bundle.putString("id", val);
				}
			}
		}
		bundle.putString("company", "voole");
		bundle.putString("uiType", "detail");

		return bundle;
	}

	/**
	 * Copies every JSON entry whose key and value are both non-null into the Bundle, as strings
	 * via toString.
	 */
	private Bundle parseExtrasBundle(String extra) {
		Bundle bundle = new Bundle();
		Map<String, String> map = JsonUtil.getInstance().parseObject(extra,
				HashMap.class);
		for (Map.Entry<String, String> entry : map.entrySet()) {
			Object k = entry.getKey();
			Object v = entry.getValue();
			if (k != null && v != null) {
				String key = k.toString();
				String val = v.toString();
				Log.i(tag, "key = " + key);
				Log.i(tag, "val = " + val);
				bundle.putString(key, val);
			}
		}
		return bundle;
	}


	/**
	 * The request's source type becomes the first item's type. Nothing happens for an empty list,
	 * a first item of type NULL, or an instance created without a callback.
	 */
	public void play(MediaItem[] items, int index) {
		if (items != null && items.length > 0 && items[0].type!=MediaItem.MediaType2.NULL) {
			MediaRequest request = new MediaRequest();
			request.setItems(items, index);
			if (this.connection != null) {
				this.launch(request);

			}
		}
	}

	/**
	 * Same as play, but also records the play source; a null channel skips playback.
	 */
	public void play(MediaItem[] items, int index,
			final PlaySource channel) {
		if (items != null && items.length > 0 && items[0].type!=MediaItem.MediaType2.NULL && channel!=null) {
			MediaRequest request = new MediaRequest();
			request.setItems(items, index);
			request.setChannel(channel);
			if (this.connection != null) {
				this.launch(request);
			}
		}
	}

	/**
	 * Static and independent of the shared instance: starts a fixed picture player's launch
	 * activity and returns quietly if it is not installed. It uses the same size, startindex and
	 * itemN extras as launch.
	 */
	public static void showPictures(Context ctx, MediaItem[] items, int index) {

		final String PICTURE_PLAYER_PACKAGE = "com.tianci.pictureplayer4K";

		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(
				PICTURE_PLAYER_PACKAGE);
		if (intent == null) {
			Log.i(tag, "picture player is not installed");
			return;
		}

		if (items != null && items.length > 0) {
			int i = 0;
			for (MediaItem item : items) {
				intent.putExtra("item" + i, item.getBytes());
				i++;
			}
		}

		intent.putExtra("size", items.length);
		intent.putExtra("startindex", index);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}



	/**
	 * Asks another app over IPC whether it is running and deserializes the reply as a Boolean; a
	 * null reply or a URI error gives false.
	 */
	public boolean isLocalMediaRunning(){
		try {
			SkyUri uri = new SkyUri("tianci://com.tianci.localmedia/com.tianci.localmedia.MainActivity?cmd="+"isRunning");
			byte[] reponse= SkyApplication.getInstance().sendRequest(connection,uri, null);
			if (reponse!=null) {
				return Serializer.deserialize(reponse, Boolean.class);
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyUri.UriException e) {
			e.printStackTrace();
		}
		return false;
	}


}
