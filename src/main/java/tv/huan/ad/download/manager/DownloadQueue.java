/*
 * Runs ad downloads one at a time on a background thread, in the order addTask is called. Each
 * body is streamed into a sibling file with a .download suffix. It is renamed to the target name
 * only after the loop reaches the end of the stream, and a failed download deletes the partial
 * file.
 */
package tv.huan.ad.download.manager;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads ad material one file after another: each goes to "name.download" and is renamed to
 * its name when complete.
 */
public class DownloadQueue {
    /**
     * There is a single worker thread, so tasks never overlap and finish in the order they were
     * submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public DownloadQueue(Context context) {
    }

    public void addTask(final String url, final String fileName, final String dirPath) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(url, new File(dirPath, fileName));
            }
        });
    }

    private static void download(String url, File target) {
        File partial = new File(target.getPath() + ".download");
        // Creates the directory that holds the partial and final files before the output stream
        // opens the partial one.
        target.getParentFile().mkdirs();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            partial.renameTo(target);
        } catch (Exception e) {
            partial.delete();
        }
    }
}
