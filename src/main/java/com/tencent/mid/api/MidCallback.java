package com.tencent.mid.api;

/**
 * MID callback
 */
public interface MidCallback {
	/**
	 * Called when the operation succeeds
	 * @param obj the result of the operation
	 */
	void onSuccess(Object obj);

	/**
	 * Called when the operation fails
	 * @param code The error code
	 * @param msg The detail message of error
	 */
	void onFailure(int code, String msg);
}
