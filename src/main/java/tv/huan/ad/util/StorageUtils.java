/*
 * Helpers for the SDK's download area under the app's internal files directory, with per-type ad
 * subfolders, plus directory creation, free-space checks, bitmap decoding, size formatting,
 * recursive deletion and directory listing. getAdTypeDir builds the folder path for an ad type and
 * listAdFiles lists what is in it. Most helpers catch exceptions and return false, null or ""
 * instead of throwing.
 */
package tv.huan.ad.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import tv.huan.ad.model.AdConfig;
import tv.huan.ad.boot.download.BootDownloadRunnable;

public class StorageUtils {
    private static final String TAG = "n";
    /**
     * Public and mutable; the leading slash is needed because getDownloadDir appends it straight
     * to the files directory path.
     */
    public static String DOWNLOAD_DIR_NAME = "/HuanAD_down";

    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes.
     */
    private static final long MIN_FREE_SPACE_BYTES = 10 /* MB */ * 1024 * 1024;

    public static boolean isExternalStorageMounted()
    {
        // Only MEDIA_MOUNTED counts; a read-only mount is treated as not mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public static String getDownloadDir(Context context)
    {
        // A files directory of <files> gives "<files>/HuanAD_down", always on internal storage.
        return context.getFilesDir() + DOWNLOAD_DIR_NAME;
    }

    public static void createDirectory(String dirName)
    {
        // The boolean result of createDirs is discarded.
        createDirs(dirName);
    }

    public static boolean createDirs(String dirName) {
        try {
            File file = new File(dirName);
            // The return is true only when directories were newly created; an existing one is
            // chmod 755'd and gives false.
            if (!file.exists()) {
                return file.mkdirs();
            }else {
                FileUtils.chmod("755", dirName);
            }
        } catch (Exception e) {
            AdLog.d(TAG,"huan_sto_mkdir:"+e.toString());
        }
        // Also reached when an exception was caught and logged.
        return false;

    }

    public static long getAvailableStorage(Context context)
    {
        String storageDirectory = null;
        // Measures the external storage root when it is mounted, otherwise the internal files
        // directory.
        if (isExternalStorageMounted()) {
            storageDirectory = Environment.getExternalStorageDirectory().toString();
        } else {
            storageDirectory = context.getFilesDir().toString();
        }
        long size = 0;
        try {
            StatFs stat = new StatFs(storageDirectory);
            long avaliableBlocks = (long) stat.getAvailableBlocks();
            long blockSize = (long) stat.getBlockSize();
            // Both factors are long before multiplying, so large volumes do not overflow int;
            // 2,000 blocks × 4,096 bytes = 8,192,000, below the 10 MB threshold, so hasEnoughSpace
            // returns false.
            size = avaliableBlocks * blockSize;
        } catch (RuntimeException ex) {

            // StatFs throws for an unusable path; reporting 0 makes hasEnoughSpace false.
            return 0;
        }
        return size;
    }

    public static boolean hasEnoughSpace(Context context) {
        return getAvailableStorage(context) >= MIN_FREE_SPACE_BYTES;
    }

    public static boolean isExternalStorageAvailable()
    {
        // Same check as isExternalStorageMounted.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean createDownloadDir(Context context) throws IOException {
        File file = new File(getDownloadDir(context));
        if (!file.exists())
        {
            // mkdir creates only the last level, relying on the files directory existing; false
            // means it already existed or could not be made.
            return file.mkdir();
        }
        return false;
    }

    public static boolean createSingleDir(String dirName) {
        try {
            File file = new File(dirName);
            if (!file.exists()) {
                // Single level only: fails when the parent does not exist, unlike createDirs.
                return file.mkdir();
            }
        } catch (Exception e) {
            AdLog.d(TAG,"huan_sto_mkdir:"+e.toString());
        }
        return false;

    }

    public static Bitmap decodeBitmap(String imgPath){
        try {
            // Null for a missing file; BitmapFactory also returns null for data it cannot decode.
            return BitmapFactory.decodeStream(new FileInputStream(imgPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String formatSize(long size) {
        // 1,572,864 gives "1.5MB"; 2,048 gives "2KB"; 1,500 gives "1KB" because integer division
        // truncates; 512 gives "512B".
        if (size / (1024 * 1024) > 0) {
            float tmpSize = (float) (size) / (float) (1024 * 1024);
            DecimalFormat df = new DecimalFormat("#.##");
            return "" + df.format(tmpSize) + "MB";
        } else if (size / 1024 > 0) {
            return "" + (size / (1024)) + "KB";
        } else
            return "" + size + "B";
    }

    public static boolean deleteRecursively(File file) {
        boolean ret = true;

        if (file.exists()) {
            if (file.isDirectory()) {
                File[] list = file.listFiles();
                for (File item : list) {
                    // Children are deleted first because File.delete fails on a non-empty
                    // directory; &= keeps going after a failure but leaves ret false.
                    ret &= deleteRecursively(item);
                }
                ret &= file.delete();
            }

            // After a directory is deleted it no longer exists, so this branch does not run for
            // it.
            if (file.isFile()) {
                ret &= file.delete();
            }
            return ret;
        } else {
            // A path that does not exist counts as failure.
            return false;
        }
    }
    public static String getAdTypeDir(Context context,String type) {
        String filePath = "";
        try {
            // Result is "<download dir>/<AD_FOLDER>/<type dir>/" with a trailing slash; any
            // unrecognised type goes to DIR_OTHER. A null type throws inside the try and yields
            // "".
            filePath=getDownloadDir(context)+"/"+AdConfig.AD_FOLDER+"/";
            if (type.equals(BootDownloadRunnable.TYPE_IMAGE)) {
                filePath +=BootDownloadRunnable.DIR_IMAGE+"/";
            } else if (type.equals(BootDownloadRunnable.TYPE_AUDIO)) {
                filePath +=BootDownloadRunnable.DIR_SOUND+"/";
            } else if (type.equals(BootDownloadRunnable.TYPE_VIDEO)) {
                filePath+=BootDownloadRunnable.DIR_VIDEO+"/";
            } else {
                filePath +=BootDownloadRunnable.DIR_OTHER+"/";
            }
        } catch (Exception e) {
            AdLog.d(TAG,"huanad_mk----"+e.toString());
            filePath = "";
        }
        return filePath;
    }

    public static String[] listAdFiles(Context context,String type) {
        try {
            String dir=getAdTypeDir(context,type);
            String[] pathList = listFilePaths(dir);
            // Returns null for a missing, non-directory or empty folder and on error, never an
            // empty array.
            if(pathList != null && pathList.length > 0){
                return pathList;
            }
        } catch (Exception e) {
            AdLog.d(TAG, e.toString());
        }
        return null;
    }

    public static String[] listFilePaths(String filePath) {
        try {
            File path = new File(filePath);
            if(!path.exists()) {
                return null;
            }else {
                if (!path.isDirectory()) {
                    return null;
                }else {
                    // An existing but empty directory also returns null, the same as a missing
                    // one.
                    if(path.listFiles().length > 0){
                        String[] list = new String[path.listFiles().length];
                        int i = 0;
                        for (File file:path.listFiles()){
                            // Absolute paths, in listFiles order, which is not sorted.
                            list[i]=file.getAbsolutePath();
                            i++;
                        }
                        return list;
                    }
                }
            }
        } catch (Exception e) {
            AdLog.d(TAG, e.toString());
        }
        return null;
    }

    public static List<String> listFileNames(String filePath) {
        try {
            File path = new File(filePath);
            if(!path.exists()) {
                return null;
            }else {
                if (!path.isDirectory()) {
                    return null;
                }else {
                    if(path.listFiles().length > 0){
                        List<String> list=new ArrayList<>();
                        for (File file:path.listFiles()){
                            // Bare file names, unlike listFilePaths which returns absolute paths.
                            list.add(file.getName());
                        }
                        return list;
                    }
                }
            }
        } catch (Exception e) {
            AdLog.d(TAG, e.toString());
        }
        return null;
    }
}
