/*
 * Runs one plain HTTP GET on a pool thread, using url as given without AppUtils.encodeUrl, with
 * 16000 ms connect and read timeouts. The body is read line by line, and one of HttpGetSuccess,
 * HttpGetFailure or HttpGetError is posted to the owner's main-thread handler.
 */
package com.db.android.api.net;

import android.os.Build;

import com.db.android.api.listener.DownloadListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

final class HttpGetTask implements Runnable {
    private NetworkManager owner;
    final String url;
    final DownloadListener listener;

    HttpGetTask(NetworkManager owner, String url, DownloadListener listener) {
        this.owner = owner;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public final void run() {
        HttpURLConnection httpURLConnection = null;
        BufferedReader bufferedReader = null;
        String rsp = null;
        try {
            final URL urlObj = new URL(url);
            httpURLConnection = (HttpURLConnection) urlObj.openConnection();

            // Below API level 19 the request asks the server to close the connection instead of
            // keeping it alive.
            if (Build.VERSION.SDK_INT < 19) {
                httpURLConnection.setRequestProperty("Connection", "close");
            }

            httpURLConnection.setRequestProperty("accept", "*/*");
            httpURLConnection.setConnectTimeout(16000);
            httpURLConnection.setReadTimeout(16000);
            httpURLConnection.setRequestMethod("GET");
            // getInputStream sends the request and throws for 4xx and 5xx statuses, so those reach
            // the catch; the failure branch only sees other non-200 codes such as 204.
            bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            int statusCode = httpURLConnection.getResponseCode();

            if (200 == statusCode) {
                String data;
                while ((data = bufferedReader.readLine()) != null) {
                    // Lines are joined without separators, so lines "a" and "b" become "ab"; rsp
                    // stays null when the body is empty.
                    rsp = (rsp == null ? data : rsp + data);
                }
                owner.mHandler.post(new HttpGetSuccess(this, rsp));
            } else {
                owner.mHandler.post(new HttpGetFailure(this));
            }
        } catch (Exception e) {
            owner.mHandler.post(new HttpGetError(this, e));
            e.printStackTrace();
        } finally {
            // The reader is closed on every path; an IOException from closing is only printed.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
