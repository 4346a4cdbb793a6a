/*
 * Runs one HTTPS POST on a pool thread, with the TLS setup of HttpsGetTask and the form body of
 * HttpPostTask. The params become a query string that is written through a PrintWriter. The text
 * response is joined and posted as HttpsPostSuccess, HttpsPostFailure or HttpsPostError through
 * the owner's main-thread handler. Timeouts are 8000 ms each.
 */
package com.db.android.api.net;

import android.os.Build;

import com.db.android.api.listener.DownloadListener;
import com.db.android.api.util.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

final class HttpsPostTask implements Runnable {
    private NetworkManager owner;
    private Map params;
    final String url;
    final DownloadListener listener;

    HttpsPostTask(NetworkManager owner, Map params, String url, DownloadListener listener) {
        this.owner = owner;
        this.params = params;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public final void run() {
        HttpsURLConnection httpsURLConnection = null;
        BufferedReader bufferedReader = null;
        PrintWriter printWriter = null;
        String rsp = null;
        // This is computed outside the try, so an exception from toQueryString escapes run with no
        // callback.
        String parms = AppUtils.toQueryString(params);

		try {
			// Each request builds its own TLS context over NetworkManager's default trust manager,
			// so server certificates are checked against the system trust store.
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, new TrustManager[]{owner.trustManager}, null);
			final URL urlObj = new URL(AppUtils.encodeUrl(url));
			httpsURLConnection = (HttpsURLConnection) urlObj.openConnection();

			if (Build.VERSION.SDK_INT < 19) {
				httpsURLConnection.setRequestProperty("Connection", "close");
			}

			httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
			httpsURLConnection.setRequestProperty("accept", "*/*");
			httpsURLConnection.setConnectTimeout(8000);
			httpsURLConnection.setReadTimeout(8000);

			// doOutput must be set before getOutputStream below, or that call throws instead of
			// returning a stream.
			httpsURLConnection.setDoOutput(true);
			httpsURLConnection.setDoInput(true);
			httpsURLConnection.setRequestMethod("POST");

			// PrintWriter writes in the platform default charset and records write errors instead
			// of throwing them, so a broken body write surfaces only when the response is read.
			printWriter = new PrintWriter(httpsURLConnection.getOutputStream());
			printWriter.print(parms);
			printWriter.flush();
			printWriter.close();
			bufferedReader = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));
			// Statuses 400 and up already threw from getInputStream, so only other non-200 codes
			// take the failure branch.
			int statusCode = httpsURLConnection.getResponseCode();

			if (200 == statusCode) {
				String data;
				while ((data = bufferedReader.readLine()) != null) {
					rsp = (rsp == null ? data : rsp + data);
				}
				owner.mHandler.post(new HttpsPostSuccess(this, rsp));
			} else {
				owner.mHandler.post(new HttpsPostFailure(this));
			}
		} catch (Exception e) {
			owner.mHandler.post(new HttpsPostError(this, e));
			e.printStackTrace();
		} finally {
			// Closing the reader and the writer again and disconnecting run on every path; the
			// repeated writer close has no effect.
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
				if (httpsURLConnection != null) {
					httpsURLConnection.disconnect();
				}
				if (printWriter != null) {
					printWriter.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

    }
}
