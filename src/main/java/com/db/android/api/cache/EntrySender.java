/*
 * Replays one cached tracking request. It rebuilds the stored URL with device values put in place
 * of placeholder tokens, then opens a single HTTP connection with caching and redirect following
 * turned off. The entry goes back to CacheManager with a success flag. The timeout depends on the
 * network type from AppSettings: 5000 ms when it is "1", otherwise 10000 ms. Response codes from 0
 * to 399 count as success, and codes of 400 or more and any IOException count as failure.
 */
package com.db.android.api.cache;

import android.content.Context;

import com.db.android.api.common.utils.DeviceIdUtils;
import com.db.android.api.common.utils.DigestUtils;
import com.db.android.api.common.utils.Logger;
import com.db.android.api.model.CacheEntry;
import com.db.android.api.util.AppSettings;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Each instance wraps one CacheEntry, and send reports that entry's outcome to CacheManager.
 */
public final class EntrySender {

	private Context context;

	/**
	 * Connect and read timeout in milliseconds, used when the network type is "1"; longTimeout is
	 * used for any other type.
	 */
	private static int shortTimeout = 5000;
	private static int longTimeout = 10000;
	private CacheEntry adRecord;

	public EntrySender(Context context,CacheEntry adRecord){
		// The application context is kept instead of the one passed in, so a sender that outlives
		// an Activity does not hold on to it.
		this.context = context.getApplicationContext();
		this.adRecord = adRecord;
	}

	private URL getURL(){
		String url = adRecord.getUrl();
		try{
			//MAC address placeholders
			if(url.contains("__mac__")){
				url = url.replace("__mac__",DigestUtils.digest(DeviceIdUtils.getMac(context)));
			}
			if(url.contains("__MAC__")){
				url = url.replace("__MAC__",DigestUtils.digest(DeviceIdUtils.getMac(context)));
			}
			// "__mac__" has to be handled first, because "_mac_" is inside it and replacing that
			// first would leave a stray underscore on each side.
			if(url.contains("_mac_")){
				url = url.replace("_mac_",DigestUtils.digest(DeviceIdUtils.getMac(context)));
			}
			if(url.contains("_MAC_")){
				url = url.replace("_MAC_",DigestUtils.digest(DeviceIdUtils.getMac(context)));
			}
			if(url.contains("%MAC%")){
				url = url.replace("%MAC%",DigestUtils.digest(DeviceIdUtils.getMac(context)));
			}
			if(url.contains("%mac%")){
				url = url.replace("%mac%",DigestUtils.digest(DeviceIdUtils.getMac(context)));
			}
			//package name placeholder
			if(url.contains("%dm%")){
				url = url.replace("%dm%",context.getPackageName());
			}
			//Android ID placeholders
			if(url.contains("__ANDROID__")){
				url = url.replace("__ANDROID__",DigestUtils.digest(DeviceIdUtils.getAndroidId(context)));
			}
			if(url.contains("__ANDROIDID__")){
				url = url.replace("__ANDROIDID__",DigestUtils.digest(DeviceIdUtils.getAndroidId(context)));
			}
			if(url.contains("__android__")){
				url = url.replace("__android__",DigestUtils.digest(DeviceIdUtils.getAndroidId(context)));
			}
			// Runs after "__ANDROID__" for the same reason as the MAC tokens: "_ANDROID_" is a
			// substring of the longer token.
			if(url.contains("_ANDROID_")){
				url = url.replace("_ANDROID_",DigestUtils.digest(DeviceIdUtils.getAndroidId(context)));
			}
			//IMEI placeholder
			if(url.contains("__IMEI__")){
				url = url.replace("__IMEI__",DigestUtils.digest(DeviceIdUtils.getImei(context)));
			}
			Logger.log("retry after url:" + url );

			return new URL(url);
		}catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return null;
	}

	//open connection
	private HttpURLConnection openConnection2() throws IOException {
		// Sets the connection up the same way send does; a null URL from getURL throws
		// NullPointerException here.
		HttpURLConnection conn = (HttpURLConnection)getURL().openConnection();
		int timeout = AppSettings.getNetworkType(context).equals("1") ? shortTimeout:longTimeout;
		conn.setReadTimeout(timeout);
		conn.setConnectTimeout(timeout);
		conn.setUseCaches(false);
		conn.setInstanceFollowRedirects(false);
		return conn;
	}

	/**
	 * The connection is opened and configured before connect. The entry is saved with true or
	 * false depending on the response, and the connection is released in finally on every path.
	 */
	public final void send() {
		CacheManager cacheManager = CacheManager.getInstance(context);
		HttpURLConnection connectionV = null;
		try {
			connectionV = (HttpURLConnection) getURL().openConnection();
			int timeout = AppSettings.getNetworkType(context).equals("1") ? shortTimeout:longTimeout;
			connectionV.setReadTimeout(timeout);
			connectionV.setConnectTimeout(timeout);
			connectionV.setUseCaches(false);
			connectionV.setInstanceFollowRedirects(false);
			if (connectionV != null) {
				connectionV.connect();
				int code = connectionV.getResponseCode();

				// With redirects off, a 3xx reply is final and counts as success. getResponseCode
				// returns -1 when the reply is not valid HTTP, which fails this test and saves the
				// entry as failed.
				if (code >= 0 && code < 400) {
					Logger.log("retry  status: ok ,times"+adRecord.getTimes());
					cacheManager.save(adRecord,true);
				} else {
					Logger.log("retry status: fail ,times"+adRecord.getTimes());
					cacheManager.save(adRecord,false);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			Logger.log("retry  status: fail,times"+adRecord.getTimes());
			cacheManager.save(adRecord,false);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} finally {
			if (connectionV != null) {
				connectionV.disconnect();
			}
		}
	}

}
