/*
 * Lazily created singleton that wraps fastjson conversions between objects and JSON text. Every
 * method first sets the calling thread's context class loader to this class's loader and then
 * calls fastjson. toJson, parseJson and parseJsonType log failures and return null. parseObject
 * and parseArray return null for null or empty text but let fastjson exceptions propagate.
 */
package com.obbetia.framework.skysdk.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.obbetia.framework.skysdk.log.DebugLog;

import java.util.List;

/**
 * @class JsonUtil
 * 
 * Description: 数据类型和JSON字符串转换
 */
public class JsonUtil {
	/**
	 * Marked volatile so the double-checked locking in getInstance publishes a fully constructed
	 * instance.
	 */
	private static volatile JsonUtil instance = null;
	
	
	private JsonUtil() {
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());        
	}
	
	public static JsonUtil getInstance() {
		// The second null check inside the lock stops two racing threads from each constructing an
		// instance.
		if(instance == null){
			synchronized(JsonUtil.class){
				if(instance == null){
					instance = new JsonUtil();
				}
			}
		}
		return instance;
	}
	
	public String toJson(Object zb) {
        Thread.currentThread().setContextClassLoader(getClass().getClassLoader());        
        String jzb=null;
         try {
			jzb = JSON.toJSONString(zb);
		} catch (Exception e) {
			DebugLog.e("SkyJSONUtil", "compile json string error:"+e.toString() );
		}
        return jzb;
	}


	public Object parseJson(String zb, Class<?> zbClass) {
     Thread.currentThread().setContextClassLoader(getClass().getClassLoader());        
		
	 Object obj=null;
         try {
			obj=JSON.parseObject(zb,zbClass);
		} catch (Exception e) {			
		    DebugLog.e("SkyJSONUtil", "parse json string error:"+e.toString() );
		}
	 
          return obj;		
	}	

	/**
	 * TypeReference keeps generic type arguments, for example new TypeReference<List<Foo>>(){} for
	 * a list of Foo.
	 */
	public <T> T parseJsonType(String zb,TypeReference<T> zbTtpe){
Thread.currentThread().setContextClassLoader(getClass().getClassLoader());        
	 T obj=null;
         try {
			obj=JSON.parseObject(zb,zbTtpe);
		} catch (Exception e) {			
			DebugLog.e("SkyJSONUtil", "parse json string error:"+e.toString() );
		}
		 
          return obj;	
		
	}
	
    public <T> T parseObject(String text,Class<T> clazz){
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
        if (text != null && text.length() > 0) {
            return JSON.parseObject(text, clazz);
        }
        return null;
    }
    
    public <T> List<T> parseArray(String text,Class<T> clazz){
    	Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
        if (text != null && text.length() > 0) {
            return JSON.parseArray(text, clazz);
        }
        return null;
    }

}
