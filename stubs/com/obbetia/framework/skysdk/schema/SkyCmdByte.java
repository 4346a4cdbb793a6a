/*
 * Stand-in for the TV vendor's command schema (skysdk schema): a command as its header and body bytes.
 */
package com.obbetia.framework.skysdk.schema;

public class SkyCmdByte {
    private final byte[] header;
    private final byte[] body;

    public SkyCmdByte(byte[] header, byte[] body) {
        this.header = header;
        this.body = body;
    }

    public byte[] getHeaderBytes() {
        return header;
    }

    public byte[] getBodyBytes() {
        return body;
    }
}
