/*
 * Static helpers for the auth code: debug logging gated by AccountStore.isDebug, null/empty string
 * checks, Cursor column reads, URL encoding and query-string building, JSON parsing, and reading a
 * CPU model string. Failures are caught and turned into null, 0 or empty values instead of being
 * thrown. The CPU path runs getCpuInfo, which spawns cat on /proc/cpuinfo through
 * ShellCommandRunner, then getAmlogicCpuModel parses the Hardware line.
 */
package com.lanvezo.ott.auth.util;

import android.database.Cursor;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

import com.lanvezo.ott.account.AccountStore;

public class Utils2 {

	private static final String TAG = "c";

	private static final String EMPTY = "";
	private static final String UTF_8 = "UTF-8";
	private static final String PARAM_SEPARATOR = "&";
	private static final String KEY_VALUE_SEPARATOR = "=";
	
	public static void logDebug(String msg) {
		logDebugWithTag(TAG, msg);
	}

	/**
	 * Writes only while the flag is set, and any exception from the check or the log call is
	 * printed so logging never propagates to callers.
	 */
	public static void logDebugWithTag(String tag, String msg) {
		try {
			if (AccountStore.isDebug) {
				Log.d(tag, msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean isEmpty(String str){
		return (str == null) || (str.length() == 0);
	}		
    
	/**
	 * Any Throwable is logged and null returned, so callers cannot tell a failed read from a
	 * stored null.
	 */
	public static String getStringColumn(Cursor cur,String column){
    	String value = null;
    	try{
    		value = cur.getString(cur.getColumnIndex(column));
    	}catch(Throwable t){
            logDebugWithTag("Utils", "getString(" + column + ") failed, because of " + t.toString());
    	}
		return value;    	
    }
	
	/**
	 * Returns 0 on failure, which is indistinguishable from a stored 0.
	 */
	public static int getIntColumn(Cursor cur,String column){
		int value = 0;
    	try{
    		value = cur.getInt(cur.getColumnIndex(column));
    	}catch(Throwable t){
            logDebugWithTag("Utils", "getString(" + column + ") failed, because of " + t.toString());
    	}
		return value;    	
    }	

	/**
	 * Null or empty input and encoding failures all give ""; spaces are encoded as '+'.
	 */
	public static String urlEncode(final String urlStr) {
		if (!isEmpty(urlStr)) {
			try {
				return URLEncoder.encode(urlStr, UTF_8);
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		return EMPTY;
	}	
	
	/**
	 * Null for empty input or for text that does not parse as a JSON object.
	 */
	public static JSONObject getJSONObject(final String resp) {
		if (!isEmpty(resp)) {
			try {
				return new JSONObject(resp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Pairs follow the map's iteration order; null or empty keys are skipped, keys are written
	 * as-is, and values are URL-encoded with null becoming empty, e.g. an ordered map {a:"x y",
	 * b:null} gives "a=x+y&b=".
	 */
	public static String buildQueryString(final Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		if (map != null) {
			// Becomes true once the first pair is written, so the separator only precedes later
			// pairs.
			boolean isFirstParam = false;					
			for (String key : map.keySet()) {
				if (!isEmpty(key)) {
					if (!isFirstParam) {
						isFirstParam = true;
					} else {
						sb.append(PARAM_SEPARATOR);
					}					
					sb.append(key).append(KEY_VALUE_SEPARATOR);
					sb.append(Utils2.urlEncode(map.get(key)));
				}
			}
		}
		return sb.toString();
	}
    
    /**
     * Only the first line starting with "Hardware" is examined and split on single spaces. The
     * first token with the matched prefix needs two tokens after it. The result is "AML", then the
     * second following token, then the last character of the first: tokens P, "abc", "42" give
     * "AML42c". Otherwise null is returned.
     */
    public static String getAmlogicCpuModel(){
        String cpuModel = null;
        
        String cpuInfo = Utils2.getCpuInfo();
        try {
            if(cpuInfo != null){
                String[] cpuInfoList = cpuInfo.split("\n");
                for (String cpuInfoTmp : cpuInfoList) {
                    if(cpuInfoTmp.startsWith("Hardware")){
                        String[] cpuInfos = cpuInfoTmp.split(" ");
                        int count = cpuInfos.length;
                        for (int i = 0; i < count; i++) {
                            String tmp = cpuInfos[i];
                            if(tmp.startsWith("AMLOGIC") || tmp.startsWith("Amlogic")){
                                if(i + 2 < count){
                                    String productType = cpuInfos[i + 1];
                                    // Consecutive spaces produce empty tokens; -1 marks that case
                                    // so charAt is never called on an empty string.
                                    int length = (productType.length() > 0) ? productType.length() - 1 : -1;
                                    if(length >= 0){
                                        cpuModel = "AML" + cpuInfos[i + 2] + productType.charAt(length);
                                    }
                                }
                                break;
                            }
                        }   
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return cpuModel;
    }
    
    /**
     * Returns null only on IOException; runCommand catches other failures itself and then yields
     * "".
     */
    private static String getCpuInfo(){
        String cpuInfo = null;
        
        ShellCommandRunner scr = new ShellCommandRunner();
        try {
            cpuInfo = scr.runCommand(new String[] { "/system/bin/cat", "/proc/cpuinfo" }, "/system/bin/");
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return cpuInfo;
    }
    
    private static class ShellCommandRunner{
        public  synchronized String runCommand(String[] command, String dir) throws IOException {
            String allCommandResult = "";
            try {
                ProcessBuilder builder = new ProcessBuilder(command);
                InputStream in = null;

                // run the command here
                if (dir != null) {

                    // create a process for the shell
                    builder.directory(new File(dir));
                    // Error output is merged into standard output, so any error text ends up in
                    // the returned string. A null dir skips the command and returns "".
                    builder.redirectErrorStream(true);
                    Process process = builder.start();
                    in = process.getInputStream();

                    byte[] re = new byte[1024];
                    int len;
                    while ((len = in.read(re)) != -1) {
                        allCommandResult += new String(re, 0, len);
                    }

                }
                if (in != null)
                    in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return allCommandResult;
        }
    }
    
    /**
     * Used by the authenticator builders so null fields keep their '$'-separated position as empty
     * text.
     */
    public static final String nullToEmpty(String obj) {  
        return (obj == null) ? EMPTY : obj;  
    }  
}
