/*
 * Logs the outcome of a new-mid request at debug level through the owning controller's logger;
 * neither outcome changes any state.
 */
package com.tencent.mid.worker;

import com.tencent.mid.api.MidCallback;

class NewMidCallback implements MidCallback {
	final MidController host;
	NewMidCallback(MidController c){
		this.host = c;
	}
	@Override
	public void onSuccess(Object s) {
		host.logger.debug("request new mid success:" + s);
	}

	@Override
	public void onFailure(int errCode, String msg) {
		host.logger.debug("request new mid failed, errCode:" + errCode
				+ ",msg:" + msg);
	}
}
