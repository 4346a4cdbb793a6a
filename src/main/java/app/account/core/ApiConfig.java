package app.account.core;

/**
 * 账号与支付服务器地址；debug 模式下 FunSdkHelper.init 可用 sdk_config 中的 host 替换。
 */
public class ApiConfig {
    public static String host = "api.example";
    public static String BASE_URL = "http://" + host;
}
