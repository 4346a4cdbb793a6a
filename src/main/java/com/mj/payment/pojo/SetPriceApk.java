/*
 * Serializable bean for one price package: id, name, deadline and several picture fields for
 * different layouts, each with a getter only. Because it is Serializable, it can travel inside an
 * Intent or Bundle. If the bean is filled by name-matching JSON parsing, the field names must stay
 * exactly as written.
 */
package com.mj.payment.pojo;

import java.io.Serializable;

/**
 * 价格（套餐）
 */
public class SetPriceApk implements Serializable {

	private String id;
	private String setprice_apk_name;
	private String setprice_apk_big_prcture;
	private String deadline;
	private String v2_setprice_apk_big_prcture;
	private String v3_setprice_apk_user_center_picture;
	private String v3_setprice_apk_user_center_picture_focus;

	public String getId() {
		return id;
	}

	public String getSetprice_apk_name() {
		return setprice_apk_name;
	}

	public String getSetprice_apk_big_prcture() {
		return setprice_apk_big_prcture;
	}

	public String getDeadline() {
		return deadline;
	}

	public String getV2_setprice_apk_big_prcture() {
		return v2_setprice_apk_big_prcture;
	}

	public String getV3_setprice_apk_user_center_picture() {
		return v3_setprice_apk_user_center_picture;
	}

	public String getV3_setprice_apk_user_center_picture_focus() {
		return v3_setprice_apk_user_center_picture_focus;
	}
}
