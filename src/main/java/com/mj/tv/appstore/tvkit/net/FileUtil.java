/*
 * Static helpers for strings, URL encoding, streams, time formatting, reflective field copying and
 * list clearing. Each method stands alone and shares no state. Several helpers treat the literal
 * text "null" like a missing value.
 */
package com.mj.tv.appstore.tvkit.net;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtil {
	/**
	 * True only for non-null text that is neither "null" nor blank after trimming, so "  " and
	 * "null" both give false.
	 */
	public static boolean hasText(String text){
		return ((text!=null) && !text.equals("") && !"null".equals(text)&& text.trim().length()>0);
	}
	/**
	 * Not the inverse of hasText: this is true for null, "", one space, "null" and "NULL", but
	 * false for two spaces or "Null".
	 */
	public static boolean isNull(String text){
		return (text ==null || "".equals(text)||" ".equals(text)||"null".equals(text) || "NULL".equals(text));
	}
	/**
	 * Trims, then deletes every whitespace character inside, so " a b\tc " becomes "abc"; null
	 * comes back as null.
	 */
	public static String removeWhitespace(String val){
		if(val != null)
			val = val.trim().replaceAll("\\s", "");
		
		return val;
	}
	
	/**
	 * Returns null for null, "" and "null"; any other text, blank text included, is upper-cased.
	 */
	public static String toUpperCaseOrNull(String text){
		return ((text!=null) && !text.equals("") && !"null".equals(text))?text.toUpperCase():null;
	}
	
	/**
	 * The argument must be non-null, since endsWith runs before the isNull check. "1,2," becomes
	 * "1,2", and "" or "null" becomes "0"; only one trailing comma is removed.
	 */
	public static String trimTrailingComma(String str){
		if(str.endsWith(",")){
			str = str.substring(0, str.length()-1);
		}else if(isNull(str)){
			str="0";
		}
		return str;
	}
	
	public static String getFileNameFromUrl(String url){
		String result = "ERROR";
		if(hasText(url)){
			 result = url.substring(url.lastIndexOf("/")+1);
			 if(result.contains("?")){
				 result = result.substring(0, result.indexOf("?"));
			 }
		}
		return result;
	}
	
	
	/**
	 * Splits milliseconds into hour, minute and second units and drops leftover milliseconds:
	 * 3725000 gives "1小时2分5秒" and 65000 gives "1分5秒". Once hours are shown a zero minute part is
	 * still written, so 3605000 gives "1小时0分5秒"; below an hour it is left out, so 5000 gives "5秒".
	 */
	public static String formatDuration(long duration) {
		String hodrm = "";
		String minuterm = "";
		String secrm = "";
		long hourmillis = 60 * 60 * 1000;
		long hour = duration / hourmillis;
		if (hour >= 1) {
			hodrm = String.valueOf(hour) + "小时";
			hour = duration % hourmillis;
			long minimillis = 60 * 1000;
			long minLong = hour / minimillis;
			if (minLong >= 1) {
				minuterm = String.valueOf(minLong) + "分";
				hour = hour % minimillis;
				secrm = String.valueOf(hour / 1000) + "秒";
			} else {
				minuterm = "0分";
				hour = hour / 1000;
				secrm = String.valueOf(hour) + "秒";
			}
		} else {
			long minuteLong = 60 * 1000;
			long minute = duration / minuteLong;
			if (minute >= 1) {
				minuterm = String.valueOf(minute) + "分";
				minute = duration % minuteLong;
				secrm = String.valueOf(minute / 1000) + "秒";
			} else {
				duration = duration / 1000;
				secrm = String.valueOf(duration) + "秒";
			}
		}
		return hodrm + minuterm + secrm;
	}
	
	
	/**
	 * Returns the text before the first dot, so "12.5" gives "12". Input without text gives "0",
	 * and so does "." because split drops trailing empty strings and leaves an empty array.
	 */
	public static String getIntegerPart(String text){
		String result = "0";
		if(hasText(text)){
			String[] rs = text.split("\\.");
			if(rs.length > 0)
				result = rs[0];
		}
		return result;
	}
	
	/**
	 * 列表回收工具类
	 */
	public static void releaseList(@SuppressWarnings("rawtypes") List list){
		 // A null list is skipped, but System.gc() is requested either way; the list is emptied in
		 // place, so every holder of it sees it empty.
		 if(list!=null){
			 @SuppressWarnings("unused")
			 Object objTmp;
		     for(Object obj : list){
		    	 objTmp = obj;
		     }
		     list.clear();
		 }
		 System.gc();
	}
	
	/**
	 * 
	 * 对象回收工具类，变长参数，请传入不同的对象
	 */
	public static void releaseObjects(Object...objs){
		// Any List among the arguments is cleared in place; setting slots to null changes only the
		// varargs array, not the caller's variables.
		if(objs!=null){
			for(int i=0;i<objs.length;i++){
				if(objs[i]!=null){
					if(objs[i] instanceof List<?>){
						((List<?>) objs[i]).clear();
					}
					objs[i] = null;
				}
			}
		}
		
		System.gc();
	}
	
	/**
	 * url gb2312 编码
	 */
	public static String urlEncodeGb2312(String url){		
		// Returns an empty string for text-less input or an unsupported charset. URLEncoder
		// encodes the whole string, so "/" becomes %2F and a space becomes "+".
		String lastUrl = "";		
		try {
			if(hasText(url))
				lastUrl =  URLEncoder.encode(url, "gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();			
		}
		
		return lastUrl;
	}
	
	 /**
	  * Reads line by line and appends without line separators, so "a\nb" yields "ab"; bytes are
	  * decoded with the platform default charset. The stream is closed in finally, and on a read
	  * error the text gathered so far is returned.
	  */
	 public static String readStreamToString(InputStream in){
		 StringBuilder sb = new StringBuilder();
		 try {
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String content = "";
			while((content = br.readLine()) != null){
				sb.append(content);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		 return sb.toString();
	 }
	
	/**
	 * 将字符串转成InputStream
	 */
	public static InputStream toInputStream(String text){
		// Gives null for both null and empty text; the bytes use the platform default charset.
		return text == null ? null :(text.length()>0 ? new ByteArrayInputStream(text.getBytes()) : null);
	}
	
	/**
	 * utf8编码
	 */
	public static String urlEncodeUtf8(String url){
		// Same contract as urlEncodeGb2312 but with UTF-8: "" on text-less input or failure.
		String lastUrl = "";
		try {
			if(hasText(url))
			  lastUrl =  URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
		return lastUrl;
	}
	
	/**
	 * Removes just one trailing "\n", so "a\n\n" becomes "a\n" and "a\r\n" keeps its "\r";
	 * text-less input is returned unchanged.
	 */
	public static String removeTrailingNewline(String s){
		if(hasText(s)){
			if(s.endsWith("\n"))
				s = s.substring(0, s.length()-1);
		}
		return s;
	}
	
	/**
	 * Tests each single character against the U+4E00 to U+9FA5 range and returns true when at
	 * least one matched; strName must not be null.
	 */
	public static boolean containsChinese(String strName) {  
        String regEx = "[\u4e00-\u9fa5]";  
  
        StringBuffer sb = new StringBuffer();  
        Pattern p = Pattern.compile(regEx);  
        int chineseNums = 0;  
          
        for(int i = 0;i < strName.length();i++){  
            String temp = strName.substring(i,i + 1);  
            Matcher m = p.matcher(temp);  
            if(m.matches()){  
                 chineseNums ++;  
            }  
            Pattern.compile("[A-Z]").matcher(temp).matches();  
            Pattern.compile("[0-9]").matcher(temp).matches();  
        }  
        return chineseNums > 0 ? true : false;
    } 
	
	@SuppressWarnings("unchecked")
	public static void copyPublicFields(Object sourceObj, Object targetObj){
		// getFields returns public fields only, inherited ones included. Each is matched by name
		// on the target and assigned, so object references are shared rather than cloned. A
		// missing, final or type-mismatched target field prints a stack trace, and the loop goes
		// on with the next field.
		Field[] fields = sourceObj.getClass().getFields();
		for(int i=0;i<fields.length;i++){
			String name = fields[i].getName();
			try{
				Field f = targetObj.getClass().getField(name);
				f.set(targetObj, fields[i].get(sourceObj));
			}catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static String formatTimestamp(long t) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss:ms");
		Date date = new Date(t);
		return formatter.format(date);
	}

	/**
	 * Splits whole seconds into zero-padded hours, minutes and seconds: 3725 gives "01:02:05".
	 * Hours are not wrapped at 24, so 90000 gives "25:00:00".
	 */
	public static String formatSeconds(int allseconds) {
		int seconds = allseconds % 60;
		int minutes = (allseconds / 60) % 60;
		int hours = (allseconds / 60) / 60;

		return (hours < 10 ? ("0" + hours) : hours) + ":"
				+ (minutes < 10 ? ("0" + minutes) : minutes) + ":"
				+ (seconds < 10 ? ("0" + seconds) : seconds);
	}
}
