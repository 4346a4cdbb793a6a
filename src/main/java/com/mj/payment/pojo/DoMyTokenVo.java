/*
 * Bean for the cashier's payment token: amount, product and charging names, duration, partner id,
 * token and an extra attribute, all held as strings. It has no setters or constructor arguments,
 * so only a field-writing parser such as Gson can fill it.
 */
package com.mj.payment.pojo;

/**
 * 大麦（HiveView）收银台所需的支付令牌
 */
public class DoMyTokenVo {

	private String cashAmt;
	private String productName;
	private String chargingName;
	private String chargingDuration;
	private String partnerId;
	private String token;
	private String appendAttr;

	public String getCashAmt() {
		return cashAmt;
	}

	public String getProductName() {
		return productName;
	}

	public String getChargingName() {
		return chargingName;
	}

	public String getChargingDuration() {
		return chargingDuration;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getToken() {
		return token;
	}

	public String getAppendAttr() {
		return appendAttr;
	}
}
