package com.pridelix.wspay.model.account;

/**
 * 会话监听器
 *
 */
public interface AccountListener {
	/**
	 * 会话建立通知
	 * 
	 * @param wsId
	 * @param accountIdToken
	 * @return true表示移除监听，false表示继续监听
	 */
	public boolean onLogin(String wsId, String accountIdToken);

	/**
	 * 会话结束通知
	 * 
	 * @return true表示移除监听，false表示继续监听
	 */
	public boolean onLogout();

	/**
	 * 错误通知
	 * @param code
	 * @param message
	 * @return true表示移除监听，false表示继续监听
	 */
	public boolean onError(int code, String message);
}
