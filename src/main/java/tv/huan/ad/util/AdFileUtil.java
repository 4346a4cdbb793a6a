package tv.huan.ad.util;

import java.io.File;

/**
 * Checks on cached ad files.
 */
public class AdFileUtil {
    public static boolean isFileExist(String path) {
        // False for null, missing paths and directories.
        return path != null && new File(path).isFile();
    }
}
