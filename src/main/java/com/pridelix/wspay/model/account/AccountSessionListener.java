package com.pridelix.wspay.model.account;

/**
 * 会话监听器
 *
 */
public interface AccountSessionListener {

	/**
	 * 会话结束通知
	 * 
	 * @param wsId
	 * @param accountIdToken
	 * @return true表示移除监听，false表示继续监听
	 */
	public boolean onSessionEnd(String wsId, String accountIdToken);
}
