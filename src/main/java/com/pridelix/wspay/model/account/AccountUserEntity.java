/*
 * Profile returned by getUserInfo and cached as JSON by AccountCache; when nothing is cached it is
 * built from "{}", so every field is null.
 */
package com.pridelix.wspay.model.account;

import java.io.Serializable;

/**
 * 实体类
 */
public class AccountUserEntity implements Serializable {

	private  String wsId;//wsId
	private String nickName;//昵称
	private String phoneNum;//手机号
	private String email;//邮箱
	private String regTime;//注册时间
	private String regIp;//注册ip
	private String lastLoginTime;//最后登录时间
	private String thirdPartyType;//第三方登录类型
	private String thirdPartyId;//第三方账户ID
	private String regSource;//注册来源
	private String custId;//客户ID

	/**
	 * Only nickName, wsId and phoneNum have getters; the other fields are visible only through
	 * toString.
	 */
	public String getNickName() {
		return nickName;
	}

	/**
	 * getUserInfo caches an entity only when this value is non-empty.
	 */
	public String getWsId() {
		return wsId;
	}
	public String getPhoneNum() {
		return phoneNum;
	}


	@Override
	public String toString() {
		return "AccountUserEntity [wsId=" + wsId + ", nickName=" + nickName
				+ ", phoneNum=" + phoneNum + ", email=" + email + ", regTime="
				+ regTime + ", regIp=" + regIp + ", lastLoginTime="
				+ lastLoginTime + ", thirdPartyType=" + thirdPartyType
				+ ", thirdPartyId=" + thirdPartyId + ", regSource=" + regSource
				+ ", custId=" + custId + "]";
	}

}
