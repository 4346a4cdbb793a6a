package com.obbetia.framework.skysdk.ipc;

public interface ICmdHandler {

	public void onReceive(SkyApplication.CmdConnector cmdId, CmdHeader header, byte[] data);
	
	public void onNotify(SkyApplication.CmdConnector cmdId, CmdHeader header, byte[] data);

	/**
	 * Only this callback returns data, for calls whose sender waits for a reply.
	 */
	public byte[] onRequest(SkyApplication.CmdConnector cmdId, CmdHeader header, byte[] data);
}
