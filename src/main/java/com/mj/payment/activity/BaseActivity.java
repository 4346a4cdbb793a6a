/*
 * Base for the payment screens, holding the request and result codes and the width and height
 * fields.
 */
package com.mj.payment.activity;

import android.app.Activity;

/**
 * 支付界面的基类：请求码、返回码与界面尺寸
 */
public class BaseActivity extends Activity {

	/** 支付界面的返回码（也是启动支付界面的请求码），用户中心按 1866 比较 */
	public static final int bcB = 1866;
	/**
	 * Both are aliases of bcB, so all three names equal 1866.
	 */
	public static final int DEFAULT_RESULT = bcB;
	public static final int defaultResultCode = bcB;

	/** 启动厂商支付界面的请求码 */
	public static final int REQUEST_CODE = 1867;

	protected int width;
	protected int height;

	/** 关闭界面前的处理 */
	protected void zp() {
	}
}
