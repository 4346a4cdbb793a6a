/*
 * Runs one HTTPS GET on a pool thread through a fresh TLS context built on the owner's shared
 * trust manager, which NetworkManager takes from the default TrustManagerFactory over the system
 * key store. The url goes through AppUtils.encodeUrl and is logged. The status is read before the
 * body, and one of HttpsGetSuccess, HttpsGetFailure or HttpsGetError is posted to the owner's
 * main-thread handler.
 */
package com.db.android.api.net;

import android.os.Build;

import com.db.android.api.common.utils.Logger;
import com.db.android.api.listener.DownloadListener;
import com.db.android.api.util.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * HTTPS GET with 8 s timeouts to connect and per read, as HttpsPostTask; slower servers end in the
 * error callback.
 */
final class HttpsGetTask implements Runnable {
    private NetworkManager owner;
    final String url;
    final DownloadListener listener;

    HttpsGetTask(NetworkManager owner, String url, DownloadListener listener) {
        this.owner = owner;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public final void run() {
        HttpsURLConnection httpsURLConnection = null;
        BufferedReader bufferedReader = null;
        String rsp = null;
        try {
			// A new SSLContext is made for each request; null key managers send no client
			// certificate, and a null random source selects the default one.
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, new TrustManager[]{owner.trustManager}, null);
			final URL urlObj = new URL(AppUtils.encodeUrl(url));
			httpsURLConnection = (HttpsURLConnection) urlObj.openConnection();

			if (Build.VERSION.SDK_INT < 19) {
				httpsURLConnection.setRequestProperty("Connection", "close");
			}

			// The socket factory has to be set before connect() below; hostname verification stays
			// at the connection's default.
			httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
			httpsURLConnection.setRequestProperty("accept", "*/*");
			httpsURLConnection.setConnectTimeout(8000);
			httpsURLConnection.setReadTimeout(8000);
			Logger.log("get url:" + url);
			httpsURLConnection.setRequestMethod("GET");
			httpsURLConnection.connect();
			// Reading the status first does not change error handling: getInputStream still throws
			// for 4xx and 5xx, so those reach the catch instead of HttpsGetFailure.
			int statusCode = httpsURLConnection.getResponseCode();
			bufferedReader = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));

			if (200 == statusCode) {
				String data;
				while ((data = bufferedReader.readLine()) != null) {
					// Lines are joined without separators, and rsp stays null when the body is
					// empty.
					rsp = (rsp == null ? data : rsp + data);
				}
				owner.mHandler.post(new HttpsGetSuccess(this, rsp));
			} else {
				owner.mHandler.post(new HttpsGetFailure(this));
			}
		} catch (Exception e) {
			owner.mHandler.post(new HttpsGetError(this, e));
			e.printStackTrace();
		} finally {
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
				if (httpsURLConnection != null) {
					httpsURLConnection.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

    }
}
