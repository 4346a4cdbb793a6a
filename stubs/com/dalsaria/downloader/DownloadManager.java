/*
 * Stand-in for the update SDK's downloader library (com.dalsaria.downloader), which no registry
 * serves: fetches the package on a thread (the URL, else its fallbacks) into the app's cache dir with the
 * JDK's HttpURLConnection, then hands the file to the SDK's installer.
 */
package com.dalsaria.downloader;

import android.content.Context;

import com.dalsaria.downloader.entity.DownloadEntry;
import com.dalsaria.update.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {
    private static DownloadManager instance;
    private final Context context;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public void download(final DownloadEntry entry) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(new File(context.getCacheDir(), "download"), entry.appid + ".apk");
                for (String url : new String[]{entry.url, entry.reurl, entry.reurl2}) {
                    if (url != null && !url.isEmpty() && fetch(url, file, entry.contentLength)) {
                        AppUtils.installApk(context, file);
                        return;
                    }
                }
            }
        }).start();
    }

    private static boolean fetch(String url, File file, int contentLength) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            file.getParentFile().mkdirs();
            long total = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; total += n) {
                    out.write(buffer, 0, n);
                }
            }
            return contentLength <= 0 || total == contentLength;
        } catch (Exception e) {
            return false;
        }
    }
}
