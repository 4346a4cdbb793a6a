/*
 * Serializable wrapper around a list of price packages, read through getResult.
 */
package com.mj.payment.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 价格列表
 */
public class SetPriceRes implements Serializable {

	private List<SetPriceApk> result;

	public List<SetPriceApk> getResult() {
		return result;
	}
}
