/*
 * Picks the pay channel: "DalsaRia_dz_X" yields "X", and anything else, null included, yields
 * "DB".
 */
package com.mj.payment.util;

/**
 * 当贝支付的渠道参数
 */
public class PayHelper {

	private static final String DZ_PREFIX = "DalsaRia_dz_";

	/**
	 * 当贝定制渠道（DalsaRia_dz_*）传厂商名，其余传当贝渠道
	 */
	public static String getPayChannel(String channelType) {
		if (channelType != null && channelType.startsWith(DZ_PREFIX)) {
			return channelType.substring(DZ_PREFIX.length());
		}
		return "DB";
	}
}
