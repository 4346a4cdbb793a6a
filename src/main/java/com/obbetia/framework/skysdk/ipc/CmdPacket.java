/*
 * Holds a command header and its raw body bytes, both replaceable; the body may be null. Equality
 * is object identity, as equals and hashCode are not overridden.
 */
package com.obbetia.framework.skysdk.ipc;

import com.obbetia.framework.skysdk.schema.SkyCmdHeader;

public class CmdPacket {
	
	private SkyCmdHeader header;
	private byte[] data;
	
	public CmdPacket(SkyCmdHeader header,byte[] data){
		this.header = header;
		this.data = data;
	}
	
	public void setHeader(SkyCmdHeader header){
		this.header = header;
	}
	public void setData(byte[] data){
		this.data = data;
	}
	public SkyCmdHeader getHeader(){
		return this.header;
	}
	public byte[] getData(){
		return this.data;
	}
}
