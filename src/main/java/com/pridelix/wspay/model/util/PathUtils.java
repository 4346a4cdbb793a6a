/*
 * Chooses the directory for downloaded install packages, and offers helpers that create that
 * directory and move a file into place.
 */
package com.pridelix.wspay.model.util;

import android.content.Context;

import java.io.File;

/**
 * 支付助手安装包的存放目录
 */
public class PathUtils {

    /** 外部存储可用时放在应用的外部目录，否则放在应用缓存目录 */
    public static String getApkDir(Context context) {
        File dir = SystemUtils.canInstallFromApkDir() ? context.getExternalFilesDir("apk") : null;
        if (dir == null) {
            dir = new File(context.getCacheDir(), "apk");
        }
        return dir.getPath();
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        // Succeeds when the directory already exists or when mkdirs creates it with any missing
        // parents; a regular file at the path makes it fail.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean moveFile(File from, File to) {
        if (to.exists()) {
            to.delete();
        }
        return from.renameTo(to);
    }
}
