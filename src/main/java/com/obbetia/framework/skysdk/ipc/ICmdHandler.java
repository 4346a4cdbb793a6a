/*
 * Declares three callbacks that each receive a connector, a decoded header and body bytes; only
 * onRequest returns bytes, as its reply.
 */
package com.obbetia.framework.skysdk.ipc;

import com.obbetia.framework.skysdk.schema.SkyCmdHeader;

public interface ICmdHandler {

	public void onReceive(SkyApplication.CmdConnector cmdId, SkyCmdHeader header, byte[] data);
	
	public void onNotify(SkyApplication.CmdConnector cmdId, SkyCmdHeader header, byte[] data);

	public byte[] onRequest(SkyApplication.CmdConnector cmdId, SkyCmdHeader header, byte[] data);
}
