/*
 * Logs the outcome of a server check at debug level through the owning controller's logger;
 * neither outcome changes any state.
 */
package com.tencent.mid.worker;

import com.tencent.mid.api.MidCallback;

class CheckServerCallback implements MidCallback {
	final MidController host;
	CheckServerCallback(MidController c){
		this.host = c;
	}
	@Override
	public void onSuccess(Object s) {
		host.logger.debug("checkServer success:" + s);
	}
	@Override
	public void onFailure(int errCode, String msg) {
		host.logger.debug("checkServer failed, errCode:" + errCode + ",msg:"
				+ msg);
	}
}
