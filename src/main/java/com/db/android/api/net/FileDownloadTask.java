/*
 * Downloads one url on a NetworkManager pool thread and streams the body into the file named by
 * savePath. Both timeouts are 8000 ms. The outcome is not delivered from the worker thread: it is
 * posted through the owner's main-thread handler, as FileDownloadSuccess with the file or as
 * FileDownloadError with the exception.
 */
package com.db.android.api.net;

import com.db.android.api.listener.DownloadListener;
import com.db.android.api.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

final class FileDownloadTask implements Runnable {
    private NetworkManager owner;
    private String savePath;
    final String url;
    final DownloadListener listener;

    FileDownloadTask(NetworkManager owner, String savePath, String url, DownloadListener listener) {
        this.owner = owner;
        this.savePath = savePath;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public final void run() {
        BufferedInputStream bufferedInputStream = null;
        FileOutputStream fileOutputStream = null;
        // savePath must contain "/", since it is split at the last slash: "/sdcard/ad/a.mp4" gives
        // dir "/sdcard/ad" and name "a.mp4". This runs before the try, so a failure here throws
        // out of run with no listener call.
        String savePathDirPath = savePath.substring(0, savePath.lastIndexOf("/"));
        String fileName = savePath.substring(savePath.lastIndexOf("/") + 1);

        try {
            // No status code is checked here; getInputStream throws for 4xx and 5xx responses,
            // which lands in the catch and posts FileDownloadError.
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(AppUtils.encodeUrl(url)).openConnection();
            urlConnection.setRequestProperty("accept", "*/*");
            urlConnection.setRequestProperty("connection", "Keep-Alive");
            urlConnection.setConnectTimeout(8000);
            urlConnection.setReadTimeout(8000);
            bufferedInputStream = new BufferedInputStream(urlConnection.getInputStream());
            File savePathDirFile = new File(savePathDirPath);

            // mkdir creates only the last directory level and returns false if a parent is
            // missing; the mkdirs call below then builds the whole chain.
            if (!savePathDirFile.exists()) {
                savePathDirFile.mkdir();
            }

            File file = new File(savePathDirFile + File.separator + fileName);

            if (!file.exists()) {

                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                file.createNewFile();
            }

            // FileOutputStream truncates an existing file, so downloading to the same path again
            // replaces the old content.
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[8096];
            int len = 0;
            while ((len = bufferedInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
            }
            fileOutputStream.flush();
            owner.mHandler.post(new FileDownloadSuccess(this, file));
        } catch (Exception e) {
            owner.mHandler.post(new FileDownloadError(this, e));
            e.printStackTrace();
        } finally {
            // Runs on the success and error paths alike; an IOException while closing is only
            // printed, and the result has already been posted by then.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
