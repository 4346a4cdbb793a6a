/*
 * Holds the current user's account fields as Serializable plain data. Every String field starts as
 * an empty string instead of null, and the login state starts at 1. Each getter and setter copies
 * its value through without checks, and toString is left at the Object form.
 */
package com.mj.tv.appstore.pojo;

import java.io.Serializable;

/**
 * 用户
 */
public class User implements Serializable {

    /**
     * 序列号 （Serializable，唯一指定）
     */
    private static final long serialVersionUID = 1L;

    /**
     * Like every String field here, this starts empty. Callers testing for an unset value must use
     * isEmpty unless a setter has stored null.
     */
    private String userId = "";

    // uCode 用户唯一标识
    private String uCode = "";

    // pName 用户等级
    private String pName = "";

    // pEndTime 会员到期时间
    private String pEndTime = "";

    // uPhoneNum 绑定手机号
    private String uPhoneNum = "";

    // bindPhoneImageUrl 绑定手机的图片地址
    private String bindPhoneImageUrl = "";

    // uLoginState 登陆状态,未登录或普通用户-1，vip用户1；
    private Integer uLoginState = 1;

    // servicePhoneNum 官方客服电话
    private String servicePhoneNum = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getuCode() {
        return uCode;
    }

    public void setuCode(String uCode) {
        this.uCode = uCode;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getpEndTime() {
        return pEndTime;
    }

    public void setpEndTime(String pEndTime) {
        this.pEndTime = pEndTime;
    }

    public String getuPhoneNum() {
        return uPhoneNum;
    }

    public void setuPhoneNum(String uPhoneNum) {
        this.uPhoneNum = uPhoneNum;
    }

    public String getBindPhoneImageUrl() {
        return bindPhoneImageUrl;
    }

    public void setBindPhoneImageUrl(String bindPhoneImageUrl) {
        this.bindPhoneImageUrl = bindPhoneImageUrl;
    }

    /**
     * A new User reports 1 here, the VIP value from the field comment, until setuLoginState is
     * called, because the field starts at 1.
     */
    public Integer getuLoginState() {
        return uLoginState;
    }

    public void setuLoginState(Integer uLoginState) {
        this.uLoginState = uLoginState;
    }

    public String getServicePhoneNum() {
        return servicePhoneNum;
    }

    public void setServicePhoneNum(String servicePhoneNum) {
        this.servicePhoneNum = servicePhoneNum;
    }

    /**
     * Delegating to super gives only the class name, then @, then the hash code in hex. No field
     * values appear, so printing a User reveals none of its account data.
     */
    @Override
    public String toString() {
        return super.toString();
    }


}
