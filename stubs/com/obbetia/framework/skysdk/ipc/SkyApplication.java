/*
 * Stand-in for the TV vendor's system application (skysdk ipc), which lives on the vendor's
 * system image: it passes requests and commands to the vendor's system services over the vendor's IPC.
 * No vendor system service runs here, so no request or command gets an answer (null).
 */
package com.obbetia.framework.skysdk.ipc;

public class SkyApplication {
    private static final SkyApplication INSTANCE = new SkyApplication();

    /** The caller's connection, told when its command is done. */
    public interface Callback {
    }

    /** The connection a command came in on. */
    public static class CmdConnector {
    }

    public static SkyApplication getInstance() {
        return INSTANCE;
    }

    public byte[] sendRequest(Callback callback, SkyUri uri, byte[] body) {
        return null;
    }

    public byte[] execCommand(Callback callback, CommandUri uri, byte[] body) {
        return null;
    }
}
