/*
 * Holds one course entry as plain data: two poster addresses, an id, a title, a category object, a
 * sort number and a paid flag, each behind a getter and setter that store or return the value with
 * no checks. The class implements Serializable, so a whole instance can go through Java
 * serialization.
 */
package com.mj.tv.appstore.pojo;

import android.annotation.SuppressLint;

import java.io.Serializable;

/**
 * 开课结果返回<br>
 */
@SuppressLint("ParcelCreator")
public class CourseResultRes implements Serializable{

	/**
	 * Fixed serialization version; if it changes, bytes written under the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
     * 海报URL-普通正常
     */
    private String pictureSd;
    /**
     * 海报URL-高清
     */
    private String pictureHd;
    /**
     * 开课ID
     */
    private String sourceid;
    /**
     * 开课标题
     */
    private String title;
    /**
     * 开课分类
     */
    private Coursekind coursekind;
    /**
     * 排序号
     */
    private Integer displayorder;
    /**
     * 是否免费，0-免费，1-收费
     */
    private Integer isFree = 1;
    
    public String getPictureSd() {
        return pictureSd;
    }
    public void setPictureSd(String pictureSd) {
        this.pictureSd = pictureSd;
    }
    public String getPictureHd() {
        return pictureHd;
    }
    public void setPictureHd(String pictureHd) {
        this.pictureHd = pictureHd;
    }
    public String getSourceid() {
        return sourceid;
    }
    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public Coursekind getCoursekind() {
        return coursekind;
    }
    public void setCoursekind(Coursekind coursekind) {
        this.coursekind = coursekind;
    }
    /**
     * This returns null until a value is set, so unboxing it to an int for sorting throws
     * NullPointerException.
     */
    public Integer getDisplayorder() {
        return displayorder;
    }
    public void setDisplayorder(Integer displayorder) {
        this.displayorder = displayorder;
    }
    /**
     * A new object reports 1, the paid case, because the field starts at 1. It only reports 0
     * after setIsFree(0), and it can report null if null was set.
     */
    public Integer getIsFree() {
        return isFree;
    }
    public void setIsFree(Integer isFree) {
        this.isFree = isFree;
    }
    
}
