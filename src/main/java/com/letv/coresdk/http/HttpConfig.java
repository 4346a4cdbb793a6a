package com.letv.coresdk.http;

/**
 * Http配置
 * 
 */
public class HttpConfig {
    public static boolean debugLog = true;// 是否输出调试日志
    public static boolean logBody = false;// 是否打印网络请求返回的原始数据

    /**
     * 设置是否输出调试日志
     * 
     * @param isDebug false为不打印
     */
    public static void setDebugLog(boolean isDebug) {
        debugLog = isDebug;
    }
}
