/*
 * Serializable holder for the account a successful direct login hands to
 * LoginCallback.onLoginSuccess. It holds a user name, a user type, a game login id and a password,
 * all set once in the constructor and read through getters. toString lists all four fields.
 */
package com.obrilor.sdk.session;

import java.io.Serializable;

/**
 * 存储游戏账号信息
 */
public class GameAccount implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -8998908956636234168L;
	private String funUserName;
	private int funUserType;
	private String gameLoginId;
	private String gamePwd;

	public GameAccount(String funUserName, int funUserType, String gameLoginId,
			String gamePwd) {
		this.funUserName = funUserName;
		this.funUserType = funUserType;
		this.gameLoginId = gameLoginId;
		this.gamePwd = gamePwd;
	}

	public String getFunUserName() {
		return funUserName;
	}

	public int getFunUserType() {
		return funUserType;
	}

	public String getGameLoginId() {
		return gameLoginId;
	}

	public String getGamePwd() {
		return gamePwd;
	}
	
	@Override
	public String toString() {
		return "GameAccount: [funUserName=" + this.funUserName
				+ ", funUserType=" + this.funUserType + ", gameLoginId="
				+ this.gameLoginId + ", gamePwd=" + this.gamePwd
				+ "]";
	}

}
