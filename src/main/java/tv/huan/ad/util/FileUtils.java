/*
 * Filesystem helpers for downloaded ad material. They set permissions through the chmod command,
 * delete files and directory trees, put one directory in place of another by rename, and copy a
 * file, sending a handler message for success or failure.
 */
package tv.huan.ad.util;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import tv.huan.ad.boot.download.BootDownloadManager;

/**
 * File work for the downloaded ad material.
 */
public class FileUtils {

    public static void chmod(String mode, String path) {
        try {
            // waitFor blocks until the chmod process exits.
            Runtime.getRuntime().exec(new String[]{"chmod", mode, path}).waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    public static void deleteDirectory(String path) {
        File dir = new File(path);
        // listFiles returns null when the path is not a readable directory, so a missing path goes
        // straight to the final delete.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file.getPath());
                } else {
                    file.delete();
                }
            }
        }
        // The directory is removed last, because File.delete only removes a directory once it is
        // empty.
        dir.delete();
    }

    /** Puts the directory from in place of the directory to. */
    public static void moveFile(String from, String to) {
        // The target is cleared first, since renaming onto an existing non-empty directory does
        // not replace it.
        deleteDirectory(to);
        File target = new File(to);
        target.getParentFile().mkdirs();
        new File(from).renameTo(target);
    }

    /** Copies srcFile to destFile (in destDir), then tells the handler the task ended or failed. */
    public static void copyFile(Context context, String srcFile, String destFile, String destDir, Handler handler, String cookieKey) {
        try {
            new File(destDir).mkdirs();
            Files.copy(new File(srcFile).toPath(), new File(destFile).toPath(), StandardCopyOption.REPLACE_EXISTING);
            // The message's obj is cookieKey, so the handler can tell which copy ended.
            handler.obtainMessage(BootDownloadManager.MSG_THREAD_END, cookieKey).sendToTarget();
        } catch (IOException e) {
            handler.obtainMessage(BootDownloadManager.MSG_THREAD_ERROR, cookieKey).sendToTarget();
        }
    }
}
