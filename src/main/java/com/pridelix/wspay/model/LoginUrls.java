/*
 * Builds the login-check endpoint address by passing a fixed path and the caller's context to
 * ApiUrls.buildAmsUrl.
 */
package com.pridelix.wspay.model;

import android.content.Context;

import com.pridelix.wspay.model.config.ApiUrls;

/**
 * 支付sdk后台接口地址
 * 
 */
public class LoginUrls {

	/** 登录校验地址 */
	public static String getLoginCheckUrl(Context context) {
		return ApiUrls.buildAmsUrl(context ,"/ams/is/account/checkLogin");
	}

}
