/*
 * Result codes as strings for success, local-default fallback, empty brand or MAC, and unknown ad.
 */
package tv.huan.ad.util;

/**
 *广告返回结果
 */
public class ResultCodes {
    public static final String CODE_100="100"; //成功
    public static final String CODE_101="101"; //广告请求失败已执行本地默认配置
    public static final String CODE_102="102"; //品牌或者mac为空错误
    public static final String CODE_103="103"; //没有此广告

}
