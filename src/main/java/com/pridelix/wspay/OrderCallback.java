/*
 * Reports an order request's result: a URL, or error code and message.
 */
package com.pridelix.wspay;

public interface OrderCallback {
	void onSuccess(String orderUrl);
	void onError(int errorCode, String errorMessage);
}
