/*
 * Holds one group-buying entry as Serializable plain data: an order, a title, a unit, a second
 * title and an id. All five are strings passed through unchanged by their getters and setters.
 */
package com.mj.tv.appstore.pojo;

import java.io.Serializable;

/**
 * 组团信息组件
 */
public class Ztgroup implements Serializable{

	/**
	 * Fixed serialization version; changing it invalidates previously serialized groups.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 展示排序 
	 */
	private String displayorder;
	/**
	 * 推荐语(标题) 
	 */
	private String group_title;
	/**
	 * 计量单位 
	 */
	private String unit;
	private String zhztinfo_title;
	/**
	 * 组团信息id 
	 */
	private String zhztinfoid;
	
	/**
	 * The order is a String here, so comparing values as text sorts lexically. For example, "10"
	 * sorts before "9" unless the caller parses them to numbers.
	 */
	public String getDisplayorder() {
		return displayorder;
	}
	public void setDisplayorder(String displayorder) {
		this.displayorder = displayorder;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getGroup_title() {
		return group_title;
	}
	public void setGroup_title(String group_title) {
		this.group_title = group_title;
	}
	public String getZhztinfo_title() {
		return zhztinfo_title;
	}
	public void setZhztinfo_title(String zhztinfo_title) {
		this.zhztinfo_title = zhztinfo_title;
	}
	public String getZhztinfoid() {
		return zhztinfoid;
	}
	public void setZhztinfoid(String zhztinfoid) {
		this.zhztinfoid = zhztinfoid;
	}
	
	
}
