package com.obrilor.sdk.session;

/**
 * 错误码常量说明。 error code which is returned to app by ErrorCallback
 */
public class ErrorCodes {
    /**
     * SDK-side errors are negative; codes returned by the server are positive.
     */
    public static final int ERROR_GENERIC = -1000; // 一般错误
    public static final int ERROR_NETWORK = -1001; // 网络错误
    public static final int ERROR_SERVER = -1002; // 服务器响应错误
    public static final int ERROR_INVALID_PARAM = -1005; // 非法的参数
    public static final int ERROR_NO_ACCOUNT = -1008; // 账户未登陆
    public static final int ERROR_TIMEOUT = -1007; // 超时，应用方可以稍微延时后重试。
    /**
     * The only login error that payByOrder passes to the caller's LoginCallback; other errors open
     * the login page instead.
     */
    public static final int ERROR_USER_CANCELLED = -1006; // 已取消，用户取消或者支付过程中关闭支付页面
    public static final int CODE_SUCCESS = 200; // 服务器返回成功
	public static final int CODE_FORBIDDEN = 1403; // 鉴权失败

    /**
     * visitorLogin carries on with device-id login on this code instead of failing.
     */
    public static final int CODE_ACCOUNT_LIMIT = 439; // 收到该码时直接以游客账号登录
    public static final int CODE_ACCOUNT_LOCKED = 438; // 账户已锁定
    public static final int CODE_TOKEN_EXPIRED = 428; // token超时
    public static final int CODE_RISK_DENIED = 603; // 风控系统不允许该支付
    public static final int CODE_RISK_LIMIT = 605; // 风控系统超限
    public static final int CODE_RISK_BLOCK = 606; // 风控系统禁止支付
    public static final int CODE_RISK_REVIEW = 608; // 风控系统要控制支付，忽略金额提交再次验证

}
