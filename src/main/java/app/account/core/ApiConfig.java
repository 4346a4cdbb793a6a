/*
 * BASE_URL is fixed when the class loads, so a later change to host does not reach it.
 */
package app.account.core;

/**
 * 账号与支付服务器的主机名和地址。
 */
public class ApiConfig {
    public static String host = "api.example";
    public static String BASE_URL = "http://" + host;
}
