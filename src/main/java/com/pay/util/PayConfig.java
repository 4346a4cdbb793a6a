/*
 * Shared string settings for the payment code: login and pay type tags, a default key string,
 * configuration file paths, server action paths and one service URL; every field is public, static
 * and reassignable.
 */
package com.pay.util;

public class PayConfig {
    public static String loginType = "login";
    public static String payType = "pay";
    public static String defaultKeyHex = "AES_KEY_16_BYTES";

	public static String loginConfigPath = "/skydir/lgcfg.xml";// 配置文件地址
	public static String currentPayServerKey = "CURRENT_PAY_SERVER";
    public static String generalConfigPath = "/skydir/config/general_config.xml";//软件配置文件地址

    public static String payActionPath = "/MyStore/v2/pay/pay.action";//支付action地址
    public static String payCenterGoPath = "/MyStore/v2/paycenter/go.action";//支付中心跳转 action地址
    public static String secureBalanceUrl = "http://pay.example:8080/TransactionWebService/userinfoservice/getsecurebalance";//支付服务器 接口：获取secure balance

}
