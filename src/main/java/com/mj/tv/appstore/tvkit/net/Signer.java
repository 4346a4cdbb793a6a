/*
 * Static helpers for reading and writing whole files and streams in memory. writeString and
 * readString pair up with UTF-8 through buffered streams, and reading copies with commons-io
 * IOUtils. The directory-plus-name helpers delete any existing file, recreate it and then write.
 * They log failures instead of throwing, and encode text with the platform default charset.
 * readAllBytes and readFileBytes drain a stream in 1024-byte chunks and close it.
 */
package com.mj.tv.appstore.tvkit.net;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;

public final class Signer {
	
    /**
     * Encodes as UTF-8, matching the charset readString decodes with.
     */
    public static void writeString(String text, File path) throws IOException {
        writeBytes(text.getBytes(Charset.forName("UTF-8")), path);
    }

    public static void writeBytes(byte[] bytes, File path) throws IOException {
        // append=false truncates any existing content.
        BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(path, false));
        os.write(bytes);
        os.close();
    }

    public static String readString(File path) throws IOException {
        // Reads the whole file into memory before decoding it as UTF-8.
        BufferedInputStream is = new BufferedInputStream(new FileInputStream(path));
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        IOUtils.copy(is, os);
        byte[] bytes = os.toByteArray();
        is.close();
        os.close();
        return new String(bytes, Charset.forName("UTF-8"));
    }
    
	public final static String getFileExtension(String path) {
		// The result includes the dot: "a/b.txt" gives ".txt", and "dir.v2/file" gives ".v2/file".
		// A path with no dot makes lastIndexOf return −1, and substring(−1) throws.
		return path.substring(path.lastIndexOf('.'));
	}

	public final static boolean exists2(File dir, String name) {
		File file = new File(dir, name);
		return file.exists();
	}
	
	/**
	 * Returns null when the file is missing or reading fails. Bytes are decoded with the platform
	 * default charset, unlike readString.
	 */
	public final static String readFileText(File dir, String name) {
		String result = null;
		File file = new File(dir, name);
		if (!file.exists()) {
			return null;
		}
		try {
			byte[] bytes = readFileBytes(
					new FileInputStream(file));
			result = new String(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * If any argument is null, it returns silently. An existing file is deleted and recreated
	 * before writing. Failures are only logged, so the caller cannot tell whether the write
	 * happened.
	 */
	public final static void writeText(File dir, String name, String text){
		if (dir == null || name == null || text == null) {
			return;
		}
		
		File file = new File(dir, name);
		if (file.exists()){
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try{  
			FileOutputStream fout= new FileOutputStream(file);  
            // getBytes() uses the platform default charset, not the UTF-8 of writeString.
            byte [] bytes = text.getBytes();      
            fout.write(bytes);
            fout.flush();
            fout.close();
        }  
        catch(FileNotFoundException e) {  
            e.printStackTrace();  
        }  
        catch(IOException e){  
            e.printStackTrace();  
        }     
	}

	/**
	 * Returns null only for null arguments. Otherwise it returns the File even if creating or
	 * writing it failed, since those errors are only logged.
	 */
	public final static File saveBytes(File dir, String name, byte[] bytes){
		if (dir ==null || name ==null || bytes == null) {
			return null;
		}  
        
		File file = new File(dir, name);
		if (file.exists()){
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try{  
			FileOutputStream fout= new FileOutputStream(file);        
            fout.write(bytes);
            fout.flush();
            fout.close();
        }  
        catch(FileNotFoundException e){  
            e.printStackTrace();  
        }  
        catch(IOException e){  
            e.printStackTrace();  
        }    
		return file;
	}
	
	/**
	 * Consumes and closes inputStream, so the caller must not reuse it. readFileBytes below is the
	 * same loop, restricted to FileInputStream.
	 */
	public static final byte[] readAllBytes (InputStream inputStream)
            throws Exception {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        outputStream.close();
        inputStream.close();
        return outputStream.toByteArray();
    }  
	
	/**
	 * Used by readFileText; like readAllBytes, it closes the stream it is given.
	 */
	public static final byte[] readFileBytes (FileInputStream inputStream)
            throws Exception {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        outputStream.close();
        inputStream.close();
        return outputStream.toByteArray();
    }   
}
