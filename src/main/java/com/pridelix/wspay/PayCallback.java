/*
 * Reports a login result: account name and id, or error code and message.
 */
package com.pridelix.wspay;

public interface PayCallback {
	void onSuccess(String accountName, String accountId);
	void onError(int errorCode, String errorMessage);
}
