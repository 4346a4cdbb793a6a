/*
 * Runs one HTTP POST on a pool thread. The params become a query string via
 * AppUtils.toQueryString, which is written as the request body, and the response is then read as
 * text. Timeouts are 8000 ms each. The outcome is posted to the owner's main-thread handler as
 * HttpPostSuccess, HttpPostFailure or HttpPostError.
 */
package com.db.android.api.net;

import android.os.Build;

import com.db.android.api.listener.DownloadListener;
import com.db.android.api.util.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

final class HttpPostTask implements Runnable {
    private NetworkManager owner;
    private Map params;
    final String url;
    final DownloadListener listener;

    HttpPostTask(NetworkManager owner, Map params, String url, DownloadListener listener) {
        this.owner = owner;
        this.params = params;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public final void run() {
        HttpURLConnection httpURLConnection = null;
        BufferedReader bufferedReader = null;
        PrintWriter printWriter = null;
        String rsp = null;
        // This is built before the try, so anything toQueryString throws leaves run with no
        // listener callback.
        String parms = AppUtils.toQueryString(params);

        try {
            final URL urlObj = new URL(AppUtils.encodeUrl(url));
            httpURLConnection = (HttpURLConnection) urlObj.openConnection();

            if (Build.VERSION.SDK_INT < 19) {
                httpURLConnection.setRequestProperty("Connection", "close");
            }

            httpURLConnection.setRequestProperty("accept", "*/*");
            httpURLConnection.setConnectTimeout(8000);
            httpURLConnection.setReadTimeout(8000);

            // setDoOutput must be true before getOutputStream, which otherwise throws instead of
            // returning a stream.
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setRequestMethod("POST");

            // PrintWriter uses the platform default charset and does not throw on write errors, so
            // a failed body write only shows up when the response is read.
            printWriter = new PrintWriter(httpURLConnection.getOutputStream());
            printWriter.print(parms);
            printWriter.flush();
            // Closing the writer closes the request body stream before the response is requested.
            printWriter.close();
            bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            // Statuses 400 and up already threw from getInputStream above, so the failure branch
            // covers only other non-200 codes.
            int statusCode = httpURLConnection.getResponseCode();

            if (200 == statusCode) {
                String data;
                while ((data = bufferedReader.readLine()) != null) {
                    rsp = (rsp == null ? data : rsp + data);
                }
                owner.mHandler.post(new HttpPostSuccess(this, rsp));
            } else {
                owner.mHandler.post(new HttpPostFailure(this));
            }
        } catch (Exception e) {
            owner.mHandler.post(new HttpPostError(this, e));
            e.printStackTrace();
        } finally {
            // The second close of printWriter has no effect after the earlier close, and
            // disconnect releases the connection on every path.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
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
