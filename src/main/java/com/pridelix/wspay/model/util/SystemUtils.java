/*
 * Decides from the external storage state whether install packages live in external storage. Also
 * copies a package from that directory into the app's private files directory under the same name,
 * returning false after logging any failure.
 */
package com.pridelix.wspay.model.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 安装包安装相关
 */
public class SystemUtils {

    /** 外部存储可用时，安装器可直接读取安装包目录 */
    public static boolean canInstallFromApkDir() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 把安装包目录中的文件复制到应用的files目录 */
    public static boolean copyToFilesDir(Context context, String fileName) {
        File from = new File(PathUtils.getApkDir(context), fileName);
        try (InputStream in = new FileInputStream(from);
             OutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName))) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks and writes only the n bytes each read filled; read returns -1
            // at end of stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            Logger.d("SystemUtils", e.toString());
            return false;
        }
    }
}
