/*
 * Holds one advertisement record as Serializable plain data. It carries an id, a title, picture
 * and video addresses, display and popup time windows kept as raw strings, order and publish
 * fields, and four button slots. Each button slot has a picture, a kind, a hot area and a goods
 * id. Every setter stores its argument unchanged and every getter returns it, so no field is
 * validated, parsed or derived from another. toString joins most fields into one line for logging.
 */
package com.mj.tv.appstore.pojo;

import java.io.Serializable;

public class OttAdApk implements Serializable {

	/**
	 * Fixed serialization version; altering it makes previously serialized ads unreadable.
	 */
	private static final long serialVersionUID = 1L;
	// 主键id
	private String id;
	
	// 广告id
	private String ad_id;

	// 标题
	private String title;
	
	// 图片地址
	private String ad_picture;
	
	// 图片地址
	private String picture;
	
	// 开始时间
	private String start_time;
	
	// 结束时间
	private String end_time;
	
	// 弹窗开始时间
	private String popup_starttime;
	
	// 弹窗结束时间
	private String popup_endtime;
	
	// 显示次序
	private Integer display_order;
	
	// 发布状态（0=未发布，1=已发布）
	private Integer publish_state = 0;
	
	// 通道标记
	private String channel_type;
	
	private String apk_type;
	
	private String ad_video;
	
	// 创建时间
	private String created_time;
	
	// 按钮1图片
	private String button01_pic;
	
	//按钮1种类
	private Integer button01_kind;
	
	// 按钮1热区
	private String button01_var;
	
	// 按钮1商品id
	private String button01_goods;
	
	// 按钮2图片
	private String button02_pic;
	
	//按钮2种类
	private Integer button02_kind;
	
	// 按钮2热区
	private String button02_var;
	
	// 按钮2商品id
	private String button02_goods;
	
	// 按钮3图片
	private String button03_pic;
	
	//按钮3种类
	private Integer button03_kind;
	
	// 按钮3热区
	private String button03_var;
	
	// 按钮3商品id
	private String button03_goods;
	
	// 按钮4图片
	private String button04_pic;
	
	//按钮4种类
	private Integer button04_kind;
	
	// 按钮4热区
	private String button04Var;
	
	// 按钮4商品id
	private String button04_goods;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAd_id() {
		return ad_id;
	}

	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAd_picture() {
		return ad_picture;
	}

	public void setAd_picture(String ad_picture) {
		this.ad_picture = ad_picture;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	/**
	 * The time values are kept as text and are never parsed here. Any format rule, and any
	 * comparison such as whether the start comes before the end, is up to the caller.
	 */
	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	/**
	 * The popup window has its own pair of strings, independent of start_time and end_time.
	 * Nothing here forces it to lie inside the main window.
	 */
	public String getPopup_starttime() {
		return popup_starttime;
	}

	public void setPopup_starttime(String popup_starttime) {
		this.popup_starttime = popup_starttime;
	}

	public String getPopup_endtime() {
		return popup_endtime;
	}

	public void setPopup_endtime(String popup_endtime) {
		this.popup_endtime = popup_endtime;
	}

	/**
	 * This may be null when no order was set, so unboxing it during sorting throws
	 * NullPointerException.
	 */
	public Integer getDisplay_order() {
		return display_order;
	}

	public void setDisplay_order(Integer display_order) {
		this.display_order = display_order;
	}

	/**
	 * A new object reports 0 because the field starts at 0. setPublish_state stores any Integer,
	 * including null or values other than 0 and 1.
	 */
	public Integer getPublish_state() {
		return publish_state;
	}

	public void setPublish_state(Integer publish_state) {
		this.publish_state = publish_state;
	}

	public String getChannel_type() {
		return channel_type;
	}

	public void setChannel_type(String channel_type) {
		this.channel_type = channel_type;
	}

	public String getApk_type() {
		return apk_type;
	}

	public void setApk_type(String apk_type) {
		this.apk_type = apk_type;
	}

	/**
	 * ad_video and picture are left out of toString, so their values never appear in the logged
	 * text.
	 */
	public String getAd_video() {
		return ad_video;
	}

	public void setAd_video(String ad_video) {
		this.ad_video = ad_video;
	}

	public String getCreated_time() {
		return created_time;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

	/**
	 * Buttons 01 to 04 each repeat the same four fields rather than forming a list. Adding a fifth
	 * button therefore takes new fields, new accessors and new toString entries.
	 */
	public String getButton01_pic() {
		return button01_pic;
	}

	public void setButton01_pic(String button01_pic) {
		this.button01_pic = button01_pic;
	}

	/**
	 * The kind is a boxed Integer that is null until set. Code that switches on it must check for
	 * null first, because unboxing null throws.
	 */
	public Integer getButton01_kind() {
		return button01_kind;
	}

	public void setButton01_kind(Integer button01_kind) {
		this.button01_kind = button01_kind;
	}

	public String getButton01_var() {
		return button01_var;
	}

	public void setButton01_var(String button01_var) {
		this.button01_var = button01_var;
	}

	public String getButton01_goods() {
		return button01_goods;
	}

	public void setButton01_goods(String button01_goods) {
		this.button01_goods = button01_goods;
	}

	public String getButton02_pic() {
		return button02_pic;
	}

	public void setButton02_pic(String button02_pic) {
		this.button02_pic = button02_pic;
	}

	public Integer getButton02_kind() {
		return button02_kind;
	}

	public void setButton02_kind(Integer button02_kind) {
		this.button02_kind = button02_kind;
	}

	public String getButton02_var() {
		return button02_var;
	}

	public void setButton02_var(String button02_var) {
		this.button02_var = button02_var;
	}

	public String getButton02_goods() {
		return button02_goods;
	}

	public void setButton02_goods(String button02_goods) {
		this.button02_goods = button02_goods;
	}

	public String getButton03_pic() {
		return button03_pic;
	}

	public void setButton03_pic(String button03_pic) {
		this.button03_pic = button03_pic;
	}

	public Integer getButton03_kind() {
		return button03_kind;
	}

	public void setButton03_kind(Integer button03_kind) {
		this.button03_kind = button03_kind;
	}

	public String getButton03_var() {
		return button03_var;
	}

	public void setButton03_var(String button03_var) {
		this.button03_var = button03_var;
	}

	public String getButton03_goods() {
		return button03_goods;
	}

	public void setButton03_goods(String button03_goods) {
		this.button03_goods = button03_goods;
	}

	public String getButton04_pic() {
		return button04_pic;
	}

	public void setButton04_pic(String button04_pic) {
		this.button04_pic = button04_pic;
	}

	public Integer getButton04_kind() {
		return button04_kind;
	}

	public void setButton04_kind(Integer button04_kind) {
		this.button04_kind = button04_kind;
	}

	/**
	 * Unlike the other three buttons, the fourth hot-area field is camel-cased. Its accessors are
	 * therefore getButton04Var and setButton04Var, and anything that maps fields by name must use
	 * that spelling.
	 */
	public String getButton04Var() {
		return button04Var;
	}

	public void setButton04Var(String button04Var) {
		this.button04Var = button04Var;
	}

	public String getButton04_goods() {
		return button04_goods;
	}

	public void setButton04_goods(String button04_goods) {
		this.button04_goods = button04_goods;
	}

	@Override
	public String toString() {
		// Plain concatenation prints unset fields as the text null. The result covers every field
		// except picture and ad_video, in declaration order apart from the first four accessors'
		// grouping.
		return "OttAdApk [id=" + id + ", ad_id=" + ad_id + ", title=" + title
				+ ", ad_picture=" + ad_picture + ", start_time=" + start_time
				+ ", end_time=" + end_time + ", popup_starttime="
				+ popup_starttime + ", popup_endtime=" + popup_endtime
				+ ", display_order=" + display_order + ", publish_state="
				+ publish_state + ", channel_type=" + channel_type
				+ ", apk_type=" + apk_type + ", created_time=" + created_time
				+ ", button01_pic=" + button01_pic + ", button01_kind="
				+ button01_kind + ", button01_var=" + button01_var
				+ ", button01_goods=" + button01_goods + ", button02_pic="
				+ button02_pic + ", button02_kind=" + button02_kind
				+ ", button02_var=" + button02_var + ", button02_goods="
				+ button02_goods + ", button03_pic=" + button03_pic
				+ ", button03_kind=" + button03_kind + ", button03_var="
				+ button03_var + ", button03_goods=" + button03_goods
				+ ", button04_pic=" + button04_pic + ", button04_kind="
				+ button04_kind + ", button04Var=" + button04Var
				+ ", button04_goods=" + button04_goods + "]";
	}

}
