/*
 * Defines the integer result codes the account SDK reports. 0 means success, 1000 to 1009 cover
 * parameter, client and credential errors, 500 and 501 cover authorization failures, and 20101 to
 * 20109 are SDK-defined errors. The receiver reports RESPONSE_NO_ERROR,
 * SDK_ERROR_APP_NO_PERMISSION and SDK_ERROR_AUTHORIZE_FAIL through its callbacks.
 */
package com.quadatec.accountauthsdk;

/**
 * Each constant is a static final int, so its value is inlined into code that uses it at compile
 * time. Changing a number therefore requires recompiling every user, including the receiver's
 * static imports.
 */
public class AuthSDKErrorCode {
    /**
     * 请求返回成功
     */
    public final static int RESPONSE_NO_ERROR = 0;
    /**
     * 参数错误
     */
    public final static int ERROR_PARAMS = 1000;
    /**
     * 客户端错误
     */
    public final static int ERROR_CLIENT = 1001;
    /**
     * API免登凭证不合法
     */
    public final static int ERROR_ILLEGAL_AUTHORIZE_CODE = 1002;
    /**
     * 客户端鉴权不通过
     */
    public final static int ERROR_CLIENT_AUTHENTICATION_FAIL = 1003;
    /**
     * API免登凭证与客户端ID不匹配
     */
    public final static int ERROR_CLIENT_CODE_NOT_MATCH = 1004;
    /**
     * 客户端没有权限调用API
     */
    public final static int ERROR_NO_AUTHENTICATION = 1005;
    /**
     * API免登凭证状态不可用
     */
    public final static int ERROR_UNACCEPTABLE_TOKEN = 1006;
    /**
     * 调用API的客户端尚未鉴权或者未通过客户端鉴权
     */
    public final static int ERROR_NO_API_AUTHENTICATION = 1007;
    /**
     * 用户不存在
     */
    public final static int ERROR_USER_NOT_EXISTENT = 1008;
    /**
     * SSO临时Token错误或者过期
     */
    public final static int ERROR_SSO_TK_ERROR = 1009;

    /**
     * 服务器错误
     */
    /**
     * 授权失败
     */
    public final static int ERROR_AUTHORIZE_FAIL = 500;
    /**
     * 用户授权失败
     */
    public final static int ERROR_USER_AUTHORIZE_FAIL = 501;

    /**
     * 网络错误（自定义错误）
     */
    public final static int SDK_ERROR_NO_NETWORK = 20101;


    /**
     * UID不匹配（自定义错误）
     */
    public final static int SDK_ERROR_UID_NOT_MATCH = 20102;


    /**
     * APP无权限（自定义错误）
     */
    public final static int SDK_ERROR_APP_NO_PERMISSION = 20103;



    /**
     * 授权失败（自定义错误）
     */
    public final static int SDK_ERROR_AUTHORIZE_FAIL = 20104;



    /**
     * token过期
     */
    public final static int SDK_ERROR_TOKEN_EXPIRED = 20105;



    /**
     * app版本过低
     */
    public final static int SDK_ERROR_VERSION_EXPIRED = 20106;

    /**
     * 用户不存在
     */
    public final static int SDK_ERROR_USER_NOT_EXSIT = 20107;


    /**
     * 没有设置appID
     */
    public final static int SDK_ERROR_NO_APPID = 20108;

    /**
     * 获取系统uid失败
     */
    public final static int SDK_ERROR_SYSTEM_NO_UID = 20109;
}
