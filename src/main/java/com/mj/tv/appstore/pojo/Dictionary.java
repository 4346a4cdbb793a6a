/*
 * Holds one dictionary row as Serializable plain data. Every field has a getter and setter that
 * copy the value through unchanged. The fields fall into two groups: underscored names such as
 * apk_type, super_name and d_id, followed by code, name, rule, order, icon and description fields.
 * No method reads another field, so the class enforces no rule of its own, and the accessors may
 * be called in any order.
 */
package com.mj.tv.appstore.pojo;

import java.io.Serializable;

/**
 * 字典表 <br>
 */
public class Dictionary implements Serializable {
    
	/**
	 * Fixed serialization version; changing it breaks deserializing any data written before the
	 * change.
	 */
	private static final long serialVersionUID = 1L;

	private String apk_type;
	
	private String super_name;
	private Integer super_sort;
	/**
	 * 0（正常）/ 1（删除）
	 */	
	private Integer deleteflag = 0;
	private Integer d_id;

	/**
	 * The getter keeps the underscore, so the JavaBeans property derived from getApk_type is
	 * apk_type and matches the field name.
	 */
	public String getApk_type() {
		return apk_type;
	}

	public void setApk_type(String apk_type) {
		this.apk_type = apk_type;
	}

	public String getSuper_name() {
		return super_name;
	}

	public void setSuper_name(String super_name) {
		this.super_name = super_name;
	}

	public Integer getSuper_sort() {
		return super_sort;
	}

	public void setSuper_sort(Integer super_sort) {
		this.super_sort = super_sort;
	}

	/**
	 * A new object reports 0 because the field starts at 0. Only setDeleteflag changes that, and
	 * it accepts any Integer, including null and values other than 0 and 1.
	 */
	public Integer getDeleteflag() {
		return deleteflag;
	}

	public void setDeleteflag(Integer deleteflag) {
		this.deleteflag = deleteflag;
	}

	/**
	 * Like the other Integer accessors here, this may return null, so unboxing it without a check
	 * throws NullPointerException.
	 */
	public Integer getD_id() {
		return d_id;
	}

	public void setD_id(Integer d_id) {
		this.d_id = d_id;
	}
	
	
    /**
     * 字典编码
     */ 
    private String diccode;
    /**
     * 大分类字典编码
     */ 
    private String superdiccode;
    /**
     * 字典名称
     */
    private String dicname;
    /**
     * 游戏库编码
     */
    private String kindcode;
    /**
     * 特殊规则
     */ 
    private String specialrule;
    /**
     * 显示顺序
     */ 
    private Integer displayorder;
    /**
     * 图标
     */
    private String icon;
    /**
     * 描述 备注
     */
    private String description;
    
    public String getDiccode() {
        return diccode;
    }
    public void setDiccode(String diccode) {
        this.diccode = diccode;
    }
    public String getSuperdiccode() {
        return superdiccode;
    }
    public void setSuperdiccode(String superdiccode) {
        this.superdiccode = superdiccode;
    }
    public String getDicname() {
        return dicname;
    }
    public void setDicname(String dicname) {
        this.dicname = dicname;
    }
    public String getKindcode() {
        return kindcode;
    }
    public void setKindcode(String kindcode) {
        this.kindcode = kindcode;
    }
    public String getSpecialrule() {
        return specialrule;
    }
    public void setSpecialrule(String specialrule) {
        this.specialrule = specialrule;
    }
    /**
     * This is a boxed Integer, so sorting rows by it must handle null. For example, comparing null
     * with 3 through compareTo throws NullPointerException.
     */
    public Integer getDisplayorder() {
        return displayorder;
    }
    public void setDisplayorder(Integer displayorder) {
        this.displayorder = displayorder;
    }
    public String getIcon() {
        return icon;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    
    
}
