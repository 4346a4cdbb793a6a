/*
 * Authenticates the device with an HTTP POST on a worker thread and hands the session id to the
 * owning activity. authenticateAsync runs authenticate and sends its result to handler, and
 * showResult casts the activity to BaseActivity and calls onAuthResult. authenticate sends the
 * stored session as a cookie and, on HTTP 200, saves any returned JSESSIONID through SessionStore.
 * sessionId carries that value between calls.
 */
package com.mj.tv.appstore.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mj.tv.appstore.manager.prefs.SessionStore;
import com.mj.tv.appstore.activity.BaseActivity;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class DeviceAuth {

	private SessionStore sessionStore;
	private Activity activity;

	public DeviceAuth(Activity activity) {
		this.activity = activity;
		sessionStore = new SessionStore(activity);
	}

	/**
	 * Created with no Looper argument, so it is bound to the thread that constructs DeviceAuth,
	 * which must have a Looper, and handleMessage runs there.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			showResult((String) msg.obj);
		};
	};
	private boolean loaded = false;
	private String sessionId;

	public void authenticateAsync() {
		new Thread() {
			public void run() {
				super.run();

				Message msg = new Message();
				msg.obj = authenticate();
				handler.sendMessage(msg);
			}
		}.start();

	}

	public void showResult(String msg) {
		((BaseActivity) activity).onAuthResult(msg);
	}

	public String authenticate() {

		sessionId = sessionStore.getAuthority();

		String channelType = (String) SharedPrefsUtil.get(activity, "channel_type", "");
		String apkType = (String) SharedPrefsUtil.get(activity, "apk_type", "");
		boolean isPad= DeviceInfo.isLargeScreen(activity);
		String uniqueval = "";
		String uniqueMac = "";
		// Small screens send the raw IMEI. On large screens, channel Le sends the unhashed id from
		// getUniqueDeviceId plus a salted MD5 of the Ethernet MAC, and other channels use one
		// salted MD5 of the device id for both values.
		if(!isPad)
		{
			uniqueval = DeviceInfo.getIMEI(activity);
		}else
		{
			if(TextUtils.equals("Le",channelType))
			{
				uniqueval = DeviceUtils.getUniqueDeviceId(activity);
				uniqueMac = DeviceUtils.md5(DeviceInfo.readEthMac());
			}else
			{
				uniqueval = DeviceUtils.md5(DeviceInfo.getDeviceId(activity));
				uniqueMac = uniqueval;
			}
		}
		DefaultHttpClient httpClient = new DefaultHttpClient();
		String url = "http://www.tvstore.example/ott/auth/"+uniqueval+"/"+channelType+"/"+apkType;
		HttpPost post = new HttpPost(url);
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("deviceName",DeviceInfo.getFormFactor(activity)));
		parameters.add(new BasicNameValuePair("deviceMessage", (String) SharedPrefsUtil.get(activity, "DEVICEMESSAGE", "")));
		// uniqueMac is only set on large screens, so phones never send uniqueStr_mac.
		if(!TextUtils.isEmpty(uniqueMac))
			parameters.add(new BasicNameValuePair("uniqueStr_mac",uniqueMac));
		try {
			HttpEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			post.setEntity(entity);
			if(!TextUtils.isEmpty(sessionId))
				post.setHeader("Cookie","JSESSIONID ="+sessionId);
			HttpResponse response = httpClient.execute(post);
			// Any non-200 status leaves sessionId at the stored value, and a caught exception
			// below has the same result.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				
				List<Cookie> cookies = httpClient.getCookieStore().getCookies();
				
				for(int i=0;i<cookies.size();i++){
					if("JSESSIONID".equals(cookies.get(i).getName()))
					{
						sessionId = cookies.get(i).getValue();

						sessionStore.setAuthority(sessionId,channelType);
						
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sessionId;
	}

}
