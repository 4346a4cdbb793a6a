/*
 * Holds one product offer as Serializable plain data: an id, a name, a price, a coin value,
 * privilege text and a deadline. All of them are strings stored and returned unchanged, with no
 * parsing or checks.
 */
package com.mj.tv.appstore.pojo;

import java.io.Serializable;

/**
 * 产品信息 <br>
 */
public class ProductVo implements Serializable {

	/**
	 * Fixed serialization version; changing it breaks reading objects serialized earlier.
	 */
	private static final long serialVersionUID = 1L;
	
	// 产品id
	private String entityid;
	
	// 产品名称
	private String entityname;
	
	// 产品价格
	private String discount;
	
	// 产品币值
	private String coin;
	
    // 权益ID(度量单位，目前有以下取值：点播次数，点播时长（分钟），点播（天/月／年），影片，直播（天/月／年），直播（次，分钟），其他（信息资源套餐，信息流量套餐，积分，代金券，试用量等）)多个权益之间使用；分隔
    private String privilege;
    
    // 有效期。格式yyyyMMddHHmmss;
    private String deadline;

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	/**
	 * The price arrives as a String, so arithmetic on it needs parsing first, and parsing
	 * non-numeric text throws NumberFormatException.
	 */
	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getEntityid() {
		return entityid;
	}

	public void setEntityid(String entityid) {
		this.entityid = entityid;
	}

	public String getEntityname() {
		return entityname;
	}

	public void setEntityname(String entityname) {
		this.entityname = entityname;
	}

	/**
	 * Several privileges come back as one raw string. No splitting on the separator happens here.
	 */
	public String getPrivilege() {
		return privilege;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}

	/**
	 * The deadline is returned as text and is never parsed or validated, so a value that is not 14
	 * digits passes through unchanged.
	 */
	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	
}
