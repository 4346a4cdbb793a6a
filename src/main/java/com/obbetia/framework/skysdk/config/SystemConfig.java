package com.obbetia.framework.skysdk.config;

import android.os.SystemProperties;

public class SystemConfig {
    
    /**
	 * get the property with the key
	 */
	public static String getProperty(String key) {
		return SystemProperties.get(key);
	}
    
	/**
	 * get the path using SystemPropertyKey
	 */
	public static String getPath(SystemPropertyKey key) {
		return getProperty(key.toString());
	}
	
	/**
	 * set the property with the key and value 
	 * 
	 * <br>be careful, this operation will change the system property
	 */
	public static void setProperty(String key,String value) {
		SystemProperties.set(key,value);
		return;
	}
    
    /**
     * 环境枚举
     */
    public enum SystemPropertyKey {
    	//目前没有属性值
    	;
    }

}
