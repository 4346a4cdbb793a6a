/*
 * Filesystem helpers for deleting trees, finding and sizing entries, copying streams, locating
 * where a class was loaded from, and picking a download cache directory. getCacheDir tries
 * external flash first, then mounted storage volumes, and then the caller's path, but only when
 * the ALLOW_DOWNLOAD_TO_FLASH property is "true". Each location needs more than 10 MB free and
 * more than twice the file size. deleteDir and clearDir call each other to remove nested
 * directories.
 */
package com.obbetia.framework.skysdk.utils;

import com.obbetia.framework.skysdk.config.GeneralConfig;
import com.obbetia.framework.skysdk.data.ShellExecutor;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.List;

public class FileUtils {

	/**
	 * 递归清空所有文件及目录
	 */
	public static void deleteDir(String dirPath){
		// Empties the directory first because File.delete removes only empty directories;
		// exceptions are printed, not thrown.
		try {
			clearDir(dirPath);
			File myFilePath = new File(dirPath);
			myFilePath.delete();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the full path of the first entry whose name contains name as a substring, in
	 * dir.list order. Returns null if baseDir is missing, is not a directory, or has no match. A
	 * separator is added only when baseDir lacks one.
	 */
	public static String findChildByName(String baseDir, String name) {
		File dir = new File(baseDir);
		if (!dir.exists()) {
			return null;
		}
		if (!dir.isDirectory()) {
			return null;
		}
		
		String list[] = dir.list();
		for (int i = 0; i < list.length; i++) {
			if (list[i].contains(name)) {
				if (baseDir.endsWith(File.separator)) {
					return baseDir + list[i];
				} else {
					return baseDir + File.separator + list[i];
				}
			}
		}
		
		return null;
	}
	
    /**
     * Deletes the contents but keeps the directory itself. Returns false if the path is missing or
     * is not a directory, and true otherwise, even when a delete fails, since delete results are
     * ignored.
     */
    public static boolean clearDir(String dirPath){	
		File fdir = new File(dirPath);
		File temp = null;
		if (!fdir.exists()) {  //判断目录是否存在
			return false;
		}
		if (!fdir.isDirectory()) {  //如果不是目录
			return false;
		} 
		String tempList[] = fdir.list();
		if(tempList == null){
			return true;
		}
		if (tempList.length == 0) {	
			return true;
		}
		for (int i = 0; i < tempList.length; i++) {
			if (dirPath.endsWith(File.separator)) {
				temp = new File(dirPath + tempList[i]);
			} else {
				temp = new File(dirPath + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();					
			}
			if (temp.isDirectory()) {				
				// Each subdirectory is emptied here and then removed by deleteDir, which empties
				// it again before deleting it.
				clearDir(dirPath + File.separator + tempList[i]);
				deleteDir(dirPath + File.separator + tempList[i]);			
			}
		}
		return true;
	}
    
    /**
     * Integer division truncates twice, so 3,000,000 bytes gives 2 MB.
     */
    public static long getSizeMb(File file) throws Exception {
        return getSizeBytes(file)/1024/1024;
	}
    
	private static long getSizeBytes(File file) {
		long size = 0;
		File flist[] = file.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size += getSizeBytes(flist[i]);
			} else {
				size += flist[i].length();
			}
		}
		return size;
	}

	/**
	 * Copies in 1 KB chunks until read returns -1. Neither stream is closed here, and an I/O error
	 * ends the copy with only a stack trace.
	 */
	public static void copyStream(InputStream is, OutputStream os) {
		int n = 0;  
        byte buffer[] = new byte[1024];  
        try {  
            while (true) {  
                n = is.read(buffer, 0, buffer.length);  
                if (n == -1) {  
                    break;  
                }  
                os.write(buffer, 0, n);  
            }  
        }  
        catch (Exception e) {  
            e.printStackTrace();  
        }	
	}

	/**
	 * Returns the directory, or the jar's folder, from which cls was loaded, URL-decoded as UTF-8.
	 */
	public static String getClassLocation(Class cls) {
		if (cls == null)
			throw new IllegalArgumentException("参数不能为空！");
		ClassLoader loader = cls.getClassLoader();
		String clsName = cls.getName() + ".class";
		Package pack = cls.getPackage();
		String path = "";
		if (pack != null) {
			String packName = pack.getName();
			if (packName.startsWith("java.") || packName.startsWith("javax."))
				throw new IllegalArgumentException("不要传送系统类！");
			clsName = clsName.substring(packName.length() + 1);
			// Turns the package into a resource folder prefix; com.a.b becomes com/a/b/.
			if (packName.indexOf(".") < 0)
				path = packName + "/";
			else {
				int start = 0, end = 0;
				end = packName.indexOf(".");
				while (end != -1) {
					path = path + packName.substring(start, end) + "/";
					start = end + 1;
					end = packName.indexOf(".", start);
				}
				path = path + packName.substring(start) + "/";
			}
		}
		java.net.URL url = loader.getResource(path + clsName);
		String realPath = url.getPath();
		int pos = realPath.indexOf("file:");
		if (pos > -1)
			realPath = realPath.substring(pos + 5);
		pos = realPath.indexOf(path + clsName);
		// Drops the class's relative path and the separator before it, so
		// /x/classes/com/a/b/X.class becomes /x/classes.
		realPath = realPath.substring(0, pos - 1);
		// For a jar URL the remainder looks like /x/lib.jar!, so this cuts it back to the jar's
		// folder, /x.
		if (realPath.endsWith("!")) {
			realPath = realPath.substring(0, realPath.lastIndexOf("/"));
		}
		/*------------------------------------------------------------
		 ClassLoader的getResource方法得到的路径经过了utf-8编码，路径中的中文和
		空格会被转换，因此需要对路径进行解码才能得到真实路径。
		 ------------------------------------------------------------*/
		try {
			realPath = URLDecoder.decode(realPath, "utf-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return realPath;
	}
	
	/**
	 * fileSize is doubled before every free-space check, so a 50 MB file needs more than 100 MB
	 * free; returns null if no location qualifies.
	 */
	public static String getCacheDir(long fileSize, String wpath) {
		String path = null;
		fileSize = fileSize * 2;
		//get flash 
		path = getFlashCacheDir(fileSize);
		if (path != null)
			return path;
		
		//get volume
		path = getVolumeCacheDir(fileSize);
		if (path != null)
			return path;
		
		//get internal harddisk
		String strAllowInternal = GeneralConfig.getProperty("ALLOW_DOWNLOAD_TO_FLASH");
		if (strAllowInternal != null && "true".equals(strAllowInternal.trim())) {		
	    	
			if (wpath != null)
			{
				File file = new File(wpath);
				if (!file.exists()) {
					file.mkdir();
				}
				
				long freespace = ShellExecutor.getDirFreeSpace(wpath);
				if (freespace > fileSize && freespace > 10*1024*1024)
					return wpath;
			}
		}
		
		return null;
	}
	
	public static String getTempDir() {
		return GeneralConfig.getPath(GeneralConfig.ConfigKey.RWTEMPDIR);
	}
	
	private  static String getFlashCacheDir(long fileSize) {
		String path = null;
		if (ExternalStorage.isExternalAvailable()) {
    		long flashSize = ExternalStorage.getExternalFreeSpace();
    		if (flashSize > fileSize && flashSize > 10*1024*1024) {
    			path = ExternalStorage.getExternalPath() + "/download_cache";
				File file = new File(path);
				if (!file.exists())
					file.mkdir();
				
				ShellExecutor.execute(ShellExecutor.ShellCommand.LINUX_CMD_CHMOD, " 777 "+path);
				return path;
    		}
    	}
		
		return null;
	}
	
	private static String getVolumeCacheDir(long fileSize) {
		// Picks download_cache on the first volume in list order that has more than 10 MB and more
		// than fileSize free.
		List<ShellExecutor.StorageVolume> list = ShellExecutor.getStorageVolumes();
		if (list.size() > 0) {
			for (ShellExecutor.StorageVolume vol : list) {
				if (vol.dir.getFreeSpace() > 10*1024*1024
						&& vol.dir.getFreeSpace() > fileSize) {
					String path = vol.dir.getPath() + "/download_cache";
					File file = new File(path);
					if (!file.exists())
						file.mkdir();
					
					ShellExecutor.execute(ShellExecutor.ShellCommand.LINUX_CMD_CHMOD, " 777 "+path);
					return path;
				}
			}
		}
		
		return null;
	}
}
