/*
 * Stand-in for the TV vendor's IPC channel (skysdk ipc) that carries commands between apps and
 * system services; see TransportFactory.
 */
package com.obbetia.framework.skysdk.ipc;

import com.obbetia.framework.skysdk.schema.SkyCmdByte;

public interface Transport {

    interface TransportListener {
        void onReceive(int fromId, byte[] header, byte[] data);

        SkyCmdByte onRequest(int fromId, byte[] header, byte[] data);
    }

    int getId();

    void setListener(TransportListener listener);

    /** Delivers a command to the channel toId. */
    void send(int toId, byte[] header, byte[] data);

    /** Delivers a command to every other channel. */
    void sendDirect(byte[] header, byte[] data);

    /** Asks the channel toId and waits for its answer (null when there is none). */
    SkyCmdByte request(int toId, byte[] header, byte[] data);

    void onDestroy();
}
