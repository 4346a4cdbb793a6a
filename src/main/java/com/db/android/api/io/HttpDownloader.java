/*
 * GETs a URL into memory with 8-second connect and read timeouts, giving null for an HTTP status
 * of 400 or more and for any exception.
 */
package com.db.android.api.io;

import com.db.android.api.net.core.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL's bytes (GET), or null on failure.
 */
public class HttpDownloader implements DataFetcher {

    public byte[] download(String path, RequestParams body) {
        return fetch(path, body);
    }

    @Override
    public byte[] fetch(String path, RequestParams body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(path).openConnection();
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            // getResponseCode sends the request; 4xx and 5xx answers yield null without reading a
            // body.
            if (connection.getResponseCode() >= 400) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                // Reads in 8 KB chunks until read signals the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on success, error status and exception alike, releasing the connection.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
