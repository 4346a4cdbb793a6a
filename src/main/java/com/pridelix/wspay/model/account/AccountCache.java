/*
 * Keeps the signed-in session (wsId and login token) and the user profile in static fields backed
 * by AppPrefs. Each getter reads preferences only while its field is null. Each save method writes
 * memory and preferences together, so the two stay in step.
 */
package com.pridelix.wspay.model.account;

import android.content.Context;

import com.pridelix.wspay.model.util.AppPrefs;
import com.pridelix.wspay.model.util.Logger;
import com.google.gson.Gson;

class AccountCache {

	/**
	 * Null means not loaded yet. Once a value has been read (even the "" default), preferences are
	 * not read again until a save sets it back to null.
	 */
	private static String wsId;
	private static String loginToken;
	private static AccountUserEntity userEntity;

	public static String getWsId(Context context) {
		if (wsId == null) {
			wsId = AppPrefs.getString(context, AppPrefs.KEY_WS_ID, "");
		}

		return wsId;
	}

	public static String getLoginToken(Context context) {
		if (loginToken == null) {
			loginToken = AppPrefs.getString(context, AppPrefs.KEY_LOGIN_TOKEN, "");
		}

		return loginToken;
	}

	public static void saveSession(Context context, String wsId, String accountTokenId) {
		AccountCache.wsId = wsId;
		AccountCache.loginToken = accountTokenId;
		AppPrefs.putString(context, AppPrefs.KEY_LOGIN_TOKEN, accountTokenId);
		AppPrefs.putString(context, AppPrefs.KEY_WS_ID, wsId);
		Logger.i("AccountSession", "wsid = " + AccountCache.wsId);
	}

	public static void saveUserEntity(Context context, AccountUserEntity entity){
		AccountCache.userEntity = entity;
		AppPrefs.putString(context, AppPrefs.KEY_USER_ENTITY, new Gson().toJson(entity));
	}

	public static AccountUserEntity getUserEntity(Context context) {
		if (userEntity == null) {
			// With nothing stored, the "{}" default makes Gson build an entity whose fields are
			// all null, so callers get a non-null object rather than null.
			String str = AppPrefs.getString(context, AppPrefs.KEY_USER_ENTITY, "{}");
			userEntity = new Gson().fromJson(str, AccountUserEntity.class);
		}

		return userEntity;
	}

}
