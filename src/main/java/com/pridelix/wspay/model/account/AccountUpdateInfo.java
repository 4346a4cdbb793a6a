/*
 * Fields updateUserInfo may send; any left null is omitted from the request. Only nickName has a
 * setter.
 */
package com.pridelix.wspay.model.account;

public class AccountUpdateInfo {

	private String nickName;
	private String email;
	private String phoneNum;

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getEmail() {
		return email;
	}

	public String getNickName() {
		return nickName;
	}

}
