/*
 * Manages Glide's image caches. It clears the disk and memory caches, deletes a cache folder under
 * external storage, and reports the size of the internal disk cache folder as readable text. Disk
 * clearing must run off the main thread and memory clearing on it, so each clear method checks the
 * current looper first. One lazily created instance is shared through getInstance.
 */
package com.mj.tv.appstore.util;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.math.BigDecimal;

/**
 * Description: 图片缓存管理类
 */
public class ImageCacheManager {

    private static ImageCacheManager instance;

    public static ImageCacheManager getInstance() {
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        return instance;
    }

    /**
     * Description: 异步方式清空硬盘缓存（必须在子线程中执行clearDiskCache）
     **/
    public void clearDiskCacheAsync(final Context context) {
        try {
            // On the main thread the clear is moved onto a new thread. Otherwise the caller is
            // already on a worker thread and the clear runs inline.
            if (Looper.myLooper() == Looper.getMainLooper()) {

                // 必须在子线程中执行clearDiskCache()
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                       Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else {
                // 在子线程中，直接执行
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Description: 清空内存缓存（必须在主线程中执行clearMemory）
     **/
    public void clearMemoryCache(final Context context) {
        try {
            // Called from any other thread, this does nothing.
            if (Looper.myLooper() == Looper.getMainLooper()) {

                // 在主线程中直接执行clearMemory()
                Glide.get(context).clearMemory();

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * 清除所有缓存
     */
    public void clearAllCache(final Context context) {
        clearDiskCacheAsync(context);
        clearMemoryCache(context);
        // Removes the "image_manager_disk_cache" folder under the external cache directory,
        // including the folder itself.
        deleteFolder(context.getExternalCacheDir() + "/image_manager_disk_cache", true);

    }

    /**
     * Description: 获取缓存大小
     **/
    public String getCacheSize(final Context context) {
        try {
            // Measures the folder under the internal cache directory; any error gives the empty
            // string.
            File file = new File(context.getCacheDir() + "/image_manager_disk_cache");
            return formatFileSize(calculateFolderSize(file));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return "";
    }

    /**
     * Description: 计算某文件夹下的所有文件大小（递归算法）
     **/
    private long calculateFolderSize(File file) throws Exception {
        long size = 0;
        try {
            // listFiles returns null for a missing folder or a plain file. The resulting exception
            // is caught and logged, and the size counted so far, usually 0, is returned.
            File[] fileList = file.listFiles();
            for (File value : fileList) {
                if (value.isDirectory()) {
                    size = size + calculateFolderSize(value);
                } else {
                    size = size + value.length();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return size;
    }

    /**
     * Description: 删除某文件夹下的所有文件(递归算法)
     */
    private void deleteFolder(String folderPath, boolean deleteSelf) {
        if (TextUtils.isEmpty(folderPath)) {
            return;
        }
        try {

            File file = new File(folderPath);
            // Children are deleted first, so that the directory can become empty before its own
            // delete.
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File value : files) {
                    deleteFolder(value.getAbsolutePath(), true);
                }
            }
            if (deleteSelf) {
                if (!file.isDirectory()) {
                    file.delete();
                } else {
                    // A directory is deleted only if it is now empty, so a child that failed to
                    // delete keeps it in place.
                    if (file.listFiles().length == 0) {
                        file.delete();
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Description: 格式化文件大小
     * 转换文件大小
     **/
    private static String formatFileSize(double fileSize) {
        double kb = fileSize / 1024;
        if (kb < 1) {
            // Below 1 KB the raw double is printed; for example, 500 bytes gives "500.0Byte".
            return fileSize + "Byte";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            // The value is rounded half-up to two places: 1536 bytes gives 1.5 KB and the text
            // "1.50KB".
            BigDecimal bg = new BigDecimal(Double.toString(kb)).setScale(2, BigDecimal.ROUND_HALF_UP);
            return bg.toPlainString() + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            BigDecimal bg = new BigDecimal(Double.toString(mb)).setScale(2, BigDecimal.ROUND_HALF_UP);
            return bg.toPlainString() + "MB";
        }
        double tb = gb / 1024;
        if (tb < 1) {
            BigDecimal bg = new BigDecimal(Double.toString(gb)).setScale(2, BigDecimal.ROUND_HALF_UP);
            return bg.toPlainString() + "GB";
        }
        BigDecimal bg = new BigDecimal(tb).setScale(2, BigDecimal.ROUND_HALF_UP);
        return bg.toPlainString() + "TB";
    }
}
