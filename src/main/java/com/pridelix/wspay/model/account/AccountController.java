/*
 * Wraps each account endpoint under /ams/is/ in a static method. Each method builds the URL with
 * ApiUrls, packs its arguments into a "clientInfo" JSON string and sends it through RequestSender.
 * The callback retries error code 6 up to twice before handing the failure to the caller. A
 * successful login or third-party login stores the session in AccountCache and notifies
 * AccountListenerRegistry; logout and checkLogin can clear it, and getUserInfo caches the profile.
 * Calls that need a session read wsId and loginToken from AccountCache, so before any login
 * succeeds they send whatever is stored, or "" if nothing is.
 */
package com.pridelix.wspay.model.account;

import android.content.Context;
import android.text.TextUtils;

import com.pridelix.wspay.model.config.ApiUrls;
import com.pridelix.wspay.model.net.RequestSender;
import com.pridelix.wspay.model.net.ResultCallback;
import com.pridelix.wspay.model.util.DeviceInfo;
import com.pridelix.wspay.model.util.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 账户体系接口
 */
public class AccountController {

	/**
	 * 会话结束通知
	 */
	public static final void notifyLogout() {
		// Only forwards to the registered listeners; it does not touch AccountCache, which is
		// cleared only by logout and checkLogin.
		AccountListenerRegistry.notifyLogout();
	}

	public static final void addListener(AccountListener listener) {
		AccountListenerRegistry.addListener(listener);
	}

	public static final void removeListener(AccountListener listener) {
		AccountListenerRegistry.removeListener(listener);
	}



	/**
	 * 根据手机号码和类型，获取验证码
	 * 
	 * @param context
	 *            上下文对象
	 * @param type
	 *            操作类型
	 * @param phoneNum
	 *            手机号码
	 * @param callback
	 *            回调函数 success 接口返回成功 result为服务器返回的数据
	 *            fail 接口返回失败
	 */
	public static void getVerificationCode(final Context context, String type,
	                                       String phoneNum, final ResultCallback<String> callback) {
		// All request methods build their body the same way. The fields are serialized to one JSON
		// string, the map is cleared, and that string goes back in as the only "clientInfo" entry.
		// For example, phoneNum and type become clientInfo = {"phoneNum":…,"type":…}.
		final String url = ApiUrls.buildAmsUrl(context,
				"/ams/is/account/getVerificationCode");
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("phoneNum", phoneNum);
		data.put("type", type);
		String clientInfo = new Gson().toJson(data);
		// Clearing is safe because the JSON is already held in clientInfo. Afterwards the map sent
		// as params holds just that one key.
		data.clear();
		data.put("clientInfo", clientInfo);
		// The anonymous TypeToken subclass keeps the generic result type at runtime, so the
		// response can be parsed into it.
		final Type resultType = new TypeToken<String>() {
		}.getType();
		// Final so the anonymous callback can resend exactly the same parameters on retry.
		final HashMap<String, String> params = data;


		RequestSender.request(context, context, url, params, false,
				resultType, new ResultCallback<String>() {
					// The counter lives in the one callback instance that is passed again as this
					// on each retry, so every attempt shares it. Trace: 2 → resend, 1 → resend, 0
					// → report. That gives at most three requests per call.
					private int retriesLeft = 2;

					@Override
					public void onSuccess(String obj) {
						if (callback != null) {
							callback.onSuccess(obj);
						}
					}

					@Override
					public void onError(int code, Exception e) {
						// Any code other than 6, or code 6 once the counter reaches 0, goes
						// straight to the caller's onError.
						Logger.d("AccountController", "url = " + url + ",code = " + code + "," + e.toString());
						// 错误码 6 时最多重试两次
						if (code == 6
								&& retriesLeft >= 1) {
							RequestSender.request(context, context, url,
									params, false, resultType, this);
							retriesLeft--;
						} else {
							if (callback != null) {
								callback.onError(code, e);
							}
						}
					}

				});
	}

	/**
	 * 根据手机号码，验证码，密码注册
	 * 
	 * @param context
	 *            上下文对象
	 * @param phoneNum
	 *            手机号码
	 * @param password
	 *            密码
	 * @param code
	 *            验证码
	 * @param callback
	 *            回调函数 onSuccess(接口返回成功) OnError(接口返回失败)
	 */
	public static void registerByPhone(final Context context, String phoneNum,
	                                   String password, String code, final ResultCallback<AccountIdToken> callback) {
		// Adds the device MAC address to clientInfo. The returned AccountIdToken is only passed to
		// the caller; unlike login, registering saves no session and notifies no listeners.
		final String url = ApiUrls.buildAmsUrl(context,
				"/ams/is/account/registerByPhone");
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("phoneNum", phoneNum);
		data.put("code", code);
		data.put("password", password);
		data.put("mac", DeviceInfo.getMacAddress());
		String clientInfo = new Gson().toJson(data);
		data.clear();
		data.put("clientInfo", clientInfo);
		final Type resultType = new TypeToken<AccountIdToken>() {
		}.getType();
		final HashMap<String, String> params = data;


		RequestSender.request(context, context, url, params, false,
				resultType, new ResultCallback<AccountIdToken>() {
					private int retriesLeft = 2;

					@Override
					public void onSuccess(AccountIdToken obj) {
						if (callback != null) {
							callback.onSuccess(obj);
						}
					}

					@Override
					public void onError(int code, Exception e) {
						Logger.d("AccountController", "url = " + url + ",code = " + code + "," + e.toString());
						// Same retry rule as getVerificationCode: code 6 is resent while
						// retriesLeft is at least 1.
						if (code == 6
								&& retriesLeft >= 1) {
							RequestSender.request(context, context, url,
									params, false, resultType, this);
							retriesLeft--;
						} else {
							if (callback != null) {
								callback.onError(code, e);
							}
						}
					}
				});
	}

	/**
	 * 账号登录
	 * 
	 * @param context
	 *            上下文对象
	 * @param phoneNum
	 *            手机号码
	 * @param password
	 *            密码
	 * @param callback
	 *            回调函数 success 接口返回成功 result为服务器返回的数据 fail 接口返回失败
	 */
	public static void login(final Context context, String phoneNum,
	                         String password, final ResultCallback<AccountIdToken> callback) {
		final String url = ApiUrls.buildAmsUrl(context,
				"/ams/is/account/login");
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("phoneNum", phoneNum);
		data.put("password", password);
		// Login also sends the MAC address inside clientInfo, next to the phone number and
		// password.
		data.put("mac", DeviceInfo.getMacAddress());
		String clientInfo = new Gson().toJson(data);
		data.clear();
		data.put("clientInfo", clientInfo);
		final Type resultType = new TypeToken<AccountIdToken>() {
		}.getType();
		final HashMap<String, String> params = data;


		RequestSender.request(context, context, url, params, false,
				resultType, new ResultCallback<AccountIdToken>() {
					private int retriesLeft = 2;

					@Override
					public void onSuccess(AccountIdToken data) {
						// The session is saved and listeners notified only when the caller passed
						// a callback and the server returned a token. The cache is written before
						// the listeners run, so they can already read the new values through
						// getWsId and getLoginToken.
						if (callback != null) {
							if (data != null) {
								Logger.i("AccountController", "wsId = " + data.getWsId());
								AccountCache.saveSession(context, data.getWsId(), data.getLoginToken());
								AccountListenerRegistry.notifyLogin(data.getWsId(), data.getLoginToken());
							}
							// The caller's onSuccess is called even when data is null; in that
							// case nothing is cached.
							callback.onSuccess(data);
						}
					}

					@Override
					public void onError(int code, Exception e) {
						Logger.d("AccountController", "url = " + url + ",code = " + code + "," + e.toString());
						if (code == 6
								&& retriesLeft >= 1) {
							RequestSender.request(context, context, url,
									params, false, resultType, this);
							retriesLeft--;
						} else {
							if (callback != null) {
								// After retries are exhausted, the caller hears about the error
								// first, then the error listeners. Both happen only when a
								// callback was passed.
								callback.onError(code, e);
								AccountListenerRegistry.notifyError(code, e.getMessage());
							}
						}
					}
				});
	}

	public static void thirdPartyLogin(final Context context, final ResultCallback<AccountIdToken> callback) {
		final String url = ApiUrls.buildAmsUrl(context,
				"/ams/is/account/thirdPartyLogins");
		HashMap<String, String> data = new HashMap<String, String>();
		// The third-party info is turned into JSON and then nested inside clientInfo, so it
		// reaches the server JSON-encoded twice.
		data.put("thirdPartyInfos", new Gson().toJson(ApiUrls.getThirdPartyInfo(context)));
		data.put("mac", DeviceInfo.getMacAddress());
		String clientInfo = new Gson().toJson(data);
		data.clear();
		data.put("clientInfo", clientInfo);
		final Type resultType = new TypeToken<AccountIdToken>() {
		}.getType();
		final HashMap<String, String> params = data;


		RequestSender.request(context, context, url, params, false,
				resultType, new ResultCallback<AccountIdToken>() {
					private int retriesLeft = 2;

					@Override
					public void onSuccess(AccountIdToken data) {
						// Handles success and errors the same way as login: save the session,
						// notify the login listeners, then call the caller.
						if (callback != null) {
							if (data != null) {
								AccountCache.saveSession(context, data.getWsId(), data.getLoginToken());
								AccountListenerRegistry.notifyLogin(data.getWsId(), data.getLoginToken());
							}
							callback.onSuccess(data);
						}
					}

					@Override
					public void onError(int code, Exception e) {
						Logger.d("AccountController", "url = " + url + ",code = " + code + "," + e.toString());
						if (code == 6
								&& retriesLeft >= 1) {
							RequestSender.request(context, context, url,
									params, false, resultType, this);
							retriesLeft--;
						} else {
							if (callback != null) {
								callback.onError(code, e);
								AccountListenerRegistry.notifyError(code, e.getMessage());
							}
						}
					}
				});
	}

	/**
	 * 获取用户信息接口
	 * 
	 * @param context
	 *            上下文对象
	 * @param callback
	 *            回调函数 success 接口返回成功 result为服务器返回的数据 fail 接口返回失败
	 */
	public static void getUserInfo(final Context context,
	                               final ResultCallback<AccountUserEntity> callback) {
		final String url = ApiUrls.buildAmsUrl(context,
				"/ams/is/user/getUserInfo");
		// Unlike most calls, getUserInfo sends wsId and loginToken as plain parameters with no
		// clientInfo wrapper. Both come from AccountCache.
		String wsId = getWsId(context);
		String loginToken = getLoginToken(context);
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("wsId", wsId);
		data.put("loginToken", loginToken);
		final Type resultType = new TypeToken<AccountUserEntity>() {
		}.getType();
		final HashMap<String, String> params = data;


		RequestSender.request(context, context, url, params, false,
				resultType, new ResultCallback<AccountUserEntity>() {
					private int retriesLeft = 2;

					@Override
					public void onSuccess(AccountUserEntity obj) {
						if (callback != null) {
							// The caller gets the result before it is cached.
							callback.onSuccess(obj);
						}
						// The profile is cached only when it carries a non-empty wsId, so an empty
						// response does not overwrite the stored profile.
						if(obj != null && !TextUtils.isEmpty(obj.getWsId()))
							AccountCache.saveUserEntity(context, obj);
					}

					@Override
					public void onError(int code, Exception e) {
						Logger.d("AccountController", "url = " + url + ",code = " + code + "," + e.toString());
						if (code == 6
								&& retriesLeft >= 1) {
							RequestSender.request(context, context, url,
									params, false, resultType, this);
							retriesLeft--;
						} else {
							if (callback != null) {
								// Logs only the parameter names, not their values.
								Logger.i("AccountController", params.keySet().toString());
								callback.onError(code, e);

							}
						}
					}
				});
	}

	/**
	 * 更新用户信息接口
	 * 
	 * @param context
	 *            上下文对象
	 * @param updateInfo
	 *            要更新的邮箱、昵称、手机号码
	 * @param callback
	 *            回调函数 success 接口返回成功 result为服务器返回的数据 fail 接口返回失败
	 */
	public static void updateUserInfo(final Context context, AccountUpdateInfo updateInfo,
	                                  final ResultCallback callback) {
		// updateInfo must be non-null. Only its non-null fields go into clientInfo: with just a
		// nickname set, clientInfo is {"nickName":…} and the other fields are left out of the
		// request. The result is not cached, so getUserEntity keeps returning the old profile
		// until getUserInfo runs again.
		final String url = ApiUrls.buildAmsUrl(context,
				"/ams/is/user/updateUserInfo");
		String wsId = getWsId(context);
		String loginToken = getLoginToken(context);
		HashMap<String, String> data = new HashMap<String, String>();
		if(updateInfo.getEmail() != null)
			data.put("email", updateInfo.getEmail());
		if(updateInfo.getNickName() != null)
			data.put("nickName", updateInfo.getNickName());
		if(updateInfo.getPhoneNum() != null)
			data.put("phoneNum", updateInfo.getPhoneNum());
		String clientInfo = new Gson().toJson(data);
		data.clear();
		data.put("clientInfo", clientInfo);
		// The session values are added after clear(), so they travel as plain parameters beside
		// clientInfo, not inside it.
		data.put("wsId", wsId);
		data.put("loginToken", loginToken);
		final Type resultType = new TypeToken<AccountUserEntity>() {
		}.getType();
		final HashMap<String, String> params = data;


		RequestSender.request(context, context, url, params, false,
				resultType, new ResultCallback<AccountUserEntity>() {
					private int retriesLeft = 2;

					@Override
					public void onSuccess(AccountUserEntity obj) {
						if (callback != null) {
							callback.onSuccess(obj);
						}
					}

					@Override
					public void onError(int code, Exception e) {
						Logger.d("AccountController", "url = " + url + ",code = " + code + "," + e.toString());
						if (code == 6
								&& retriesLeft >= 1) {
							RequestSender.request(context, context, url,
									params, false, resultType, this);
							retriesLeft--;
						} else {
							if (callback != null) {
								Logger.i("AccountController", params.keySet().toString());
								callback.onError(code, e);
							}
						}
					}
				});
	}

	/**
	 * 退出登录
	 * 
	 * @param context
	 *            上下文对象
	 * @param wsId
	 *            wsId
	 * @param loginToken
	 *            登录成功获取的身份识别
	 * @param callback
	 *            回调函数 success 接口返回成功 result为服务器返回的数据 fail 接口返回失败
	 */
	public static void logout(final Context context, final String wsId,
	                          final String loginToken,
	                          final ResultCallback<String> callback) {
		final String url = ApiUrls.buildAmsUrl(context,
				"/ams/is/account/logout");
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("wsId", wsId);
		data.put("loginToken", loginToken);
		String clientInfo = new Gson().toJson(data);
		data.clear();
		data.put("clientInfo", clientInfo);
		final Type resultType = new TypeToken<String>() {
		}.getType();
		final HashMap<String, String> params = data;


		RequestSender.request(context, context, url, params, false,
				resultType, new ResultCallback<String>() {
					private int retriesLeft = 2;

					@Override
					public void onSuccess(String obj) {
						// The cached session is cleared when either the wsId or the token matches
						// the cache, so logging out some other session leaves the current one in
						// place. Both arguments must be non-null because equals is called on them.
						// Saving "" keeps the fields loaded, and only AccountSessionRegistry
						// listeners are told; AccountListener.onLogout is not called here.
						if (wsId.equals(AccountCache.getWsId(context))
								|| loginToken.equals(AccountCache
										.getLoginToken(context))) {
							AccountCache.saveSession(context, "", "");
							AccountSessionRegistry.notifySessionEnd(wsId, loginToken);
						}

						if (callback != null) {
							callback.onSuccess(obj);
						}
					}

					@Override
					public void onError(int code, Exception e) {
						Logger.d("AccountController", "url = " + url + ",code = " + code + "," + e.toString());
						if (code == 6
								&& retriesLeft >= 1) {
							RequestSender.request(context, context, url,
									params, false, resultType, this);
							retriesLeft--;
						} else {
							if (callback != null) {
								callback.onError(code, e);
							}
						}
					}
				});
	}

	public static void checkLogin(final Context context, String loginToken, final ResultCallback<Map<String, String>> callback) {
		final String url = ApiUrls.buildAmsUrl(context,
				"/ams/is/account/checkLogin");
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("loginToken", loginToken);
		// Only the token goes into clientInfo; no wsId is sent.
		String clientInfo = new Gson().toJson(data);

		Logger.i("AccountController", "checkLoginStatus");
		data.clear();
		data.put("clientInfo", clientInfo);
		final Type resultType = new TypeToken<Map<String, String>>() {
		}.getType();
		final HashMap<String, String> params = data;


		RequestSender.request(context, context, url, params, false,
				resultType, new ResultCallback<Map<String, String>>() {
					private int retriesLeft = 2;

					@Override
					public void onSuccess(Map<String, String> obj) {
						if (callback != null) {
							//判断登录状态
							if(obj != null && "0".equals(obj.get("status"))){
								// A "status" of "0" clears both the session and the profile; no
								// listener is notified. The null values reset the static fields,
								// so the next getter reads preferences again.
								AccountCache.saveSession(context, null, null);
								AccountCache.saveUserEntity(context, null);
							}
							callback.onSuccess(obj);
						}
					}

					@Override
					public void onError(int code, Exception e) {
						Logger.d("AccountController", "url = " + url + ",code = " + code + "," + e.toString());
						if (code == 6
								&& retriesLeft >= 1) {
							RequestSender.request(context, context, url,
									params, false, resultType, this);
							retriesLeft--;
						} else {
							if (callback != null) {
								callback.onError(code, e);
							}
						}
					}
				});
	}

	/**
	 * 绑定手机号码
	 *
	 * @param context
	 *            上下文对象
	 * @param phoneNum
	 *            手机号码
	 * @param password
	 *            密码
	 * @param code
	 *            验证码
	 * @param callback
	 *            回调函数 success 接口返回成功 result为服务器返回的数据 fail 接口返回失败
	 */
	public static void bindPhone(final Context context, String phoneNum,
	                             String password, String code,
	                             final ResultCallback<String> callback) {
		final String url = ApiUrls.buildAmsUrl(context,
				"/ams/is/account/bindPhone");
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("phoneNum", phoneNum);
		data.put("code", code);
		data.put("password", password);
		String clientInfo = new Gson().toJson(data);
		data.clear();
		data.put("clientInfo", clientInfo);
		// Like updateUserInfo, the session values are sent as plain parameters beside clientInfo.
		data.put("wsId", AccountCache.getWsId(context));
		data.put("loginToken", AccountCache.getLoginToken(context));
		final Type resultType = new TypeToken<String>() {
		}.getType();
		final HashMap<String, String> params = data;


		RequestSender.request(context, context, url, params, false,
				resultType, new ResultCallback<String>() {
					private int retriesLeft = 2;

					@Override
					public void onSuccess(String obj) {
						if (callback != null) {
							callback.onSuccess(obj);
						}
					}

					@Override
					public void onError(int code, Exception e) {
						Logger.d("AccountController", "url = " + url + ",code = " + code + "," + e.toString());
						if (code == 6
								&& retriesLeft >= 1) {
							RequestSender.request(context, context, url,
									params, false, resultType, this);
							retriesLeft--;
						} else {
							if (callback != null) {
								callback.onError(code, e);
							}
						}
					}
				});
	}

	/**
	 * These public wrappers let code outside the package read the package-private AccountCache.
	 */
	public static String getWsId(Context context) {
		return AccountCache.getWsId(context);
	}

	public static String getLoginToken(Context context) {
		return AccountCache.getLoginToken(context);
	}

	public static AccountUserEntity getUserEntity(Context context){
		return AccountCache.getUserEntity(context);
	}
}
