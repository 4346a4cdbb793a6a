/*
 * Packs a file or directory tree into a ZIP archive and unpacks archives in two ways: through
 * random-access ZipFile in unzip and through a streaming ZipInputStream in extractZip. zip walks
 * directories recursively, writing one entry per regular file, named by its path starting from the
 * source's own name. Both unpacking paths pass each entry's destination through checkInside before
 * creating anything, rejecting entries whose canonical path falls outside the target directory.
 */
package com.obbetia.framework.skysdk.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	private static final int BUFF_SIZE = 1024 * 1024; // 1M Byte 
	
	/**
	 * 批量压缩文件（夹） 
	 */
	public static void zip(File sourceFile, File zipFile) throws IOException {
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile), BUFF_SIZE));
        zipFile(sourceFile, zos, "");
        // Closing writes the archive's central directory; until then the output is not a readable
        // ZIP.
        zos.close();
    }
    
    private static void zipFile(File sourceFile,ZipOutputStream zos , String name) throws FileNotFoundException, IOException{
        // Example: zipping directory docs holding a.txt gives "docs" on the first call, since the
        // blank prefix adds no separator, then "docs/a.txt" on a system using "/".
        name = name + (name.trim().length() == 0 ? "" : File.separator) + sourceFile.getName();
        // Only files become entries, so an empty directory leaves nothing in the archive.
        if(!sourceFile.isDirectory()){
            byte[] buf = new byte[BUFF_SIZE];
            int len;
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(sourceFile),BUFF_SIZE);
            ZipEntry entry = new ZipEntry(name);
            zos.putNextEntry(entry);
            while ((len = in.read(buf)) != -1){
                zos.write(buf, 0, len);
            }
            in.close();
            zos.flush();
            zos.closeEntry();
        }else{
            File[] listFiles = sourceFile.listFiles();
            for(File file : listFiles){
            	zipFile(file, zos,name);
            }
        }
    }
	
    /**    
     * 解压 ZIP 文件      
     */
    public static List<File> unzip(File zipFile, String destDir)
			throws ZipException, IOException {

		List<File> outFiles = new ArrayList<File>();

		File destFile = new File(destDir);
		// Creates the destination, including missing parents, before any entry is read.
		if (!destFile.exists()) {
			// 创建目录
			destFile.mkdirs();
		}

		// 用于根据ZIP文件来创建ZipFile
		ZipFile zf = new ZipFile(zipFile);
		try {
		
		Enumeration<?> files = zf.entries(); // 获得压缩文件中所有文件的一个枚举  
		while (files.hasMoreElements()) {

			ZipEntry entry = (ZipEntry) files.nextElement();
			String destFilePath = destDir + File.separator + entry.getName();
			// Checked before any directory or file is created; a ZipException aborts the whole
			// unzip and keeps files already written.
			File file = checkInside(new File(destDir + File.separator), new File(destFilePath));
			if (entry.isDirectory()) {
				file.mkdirs();
				// The returned list holds directories as well as files, in entry order.
				outFiles.add(file);
				continue;
			}
			InputStream in = zf.getInputStream(entry);
			outFiles.add(file);
			// Existing files are overwritten by the FileOutputStream below; only missing ones need
			// parents created first.
			if (!file.exists()) { // 文件不存在，则创建父目录和文件  
				File parentFile = file.getParentFile();
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
				file.createNewFile();
			} 
			OutputStream out = new FileOutputStream(file);
			byte[] buff = new byte[BUFF_SIZE];
			int len = 0;
			while ((len = in.read(buff)) > 0) {
				out.write(buff, 0, len);
			}
			in.close();
			out.close();
		}
		} finally {
			// Closed in finally, so the archive is released even when checkInside throws.
			zf.close();
		}

		return outFiles;
	}

	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first. Example: base
	 * /data/out and target /data/out/../x resolve to /data/x, which does not start with
	 * "/data/out/", so a ZipException is thrown. The trailing separator stops /data/outside from
	 * passing as inside /data/out, and a target equal to the base is allowed.
	 */
	private static File checkInside(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
			throw new ZipException("Entry is outside of the target directory: " + target.getPath());
		}
		return target;
	}

    /**  
     * 解压文件  
     */
	public static Boolean extractZip(String zipPath, String path) {
		// Never throws: any IOException, including a ZipException from checkInside, yields false,
		// as does a failed mkdirs.
		try {
			ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath));
			try {
			ZipEntry entry = null;
			while ((entry = zin.getNextEntry()) != null) {
				if (entry.isDirectory()) { //是文件夹  
					File dir = checkInside(new File(path, ""), new File(path, entry.getName()));
					if (!dir.exists()) {
						if (!dir.mkdirs()) {
							return false;
						}
					}
					zin.closeEntry();
				} else { //是文件  
					File file = new File(entry.getName());
					// The path checked here is the same one opened on the next line, so the
					// check covers exactly the path that is written.
					File target = checkInside(new File(path), new File(path, file.getPath()));
					// Parent directories are not created here, so a file entry must come after its
					// directory's entry, or opening it fails and the method returns false.
					FileOutputStream fos = new FileOutputStream(target);
					DataOutputStream dos = new DataOutputStream(fos);
					byte[] b = new byte[1024];
					int len = 0;
					// Reads until the end of the current entry only; getNextEntry then moves to
					// the next one.
					while ((len = zin.read(b)) != -1) {
						dos.write(b, 0, len);
					}
					dos.close();
					fos.close();
					zin.closeEntry();
				}
			}
			} finally {
				zin.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Sample run that unpacks an archive and then zips a single file from the result.
	 */
	public static void main(String[] args) throws ZipException, IOException {
		
		unzip(new File("/root/桌面/test.zip"),"/root/桌面/test");
		
		ZipUtils.zip(new File("/root/桌面/test/test.db"),new File("/root/桌面/test/test.zip"));
	}

}
