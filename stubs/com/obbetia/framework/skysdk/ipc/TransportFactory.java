/*
 * Stand-in for the TV vendor's IPC channels (skysdk ipc), which run through the vendor's system
 * services: here the channels live in this process, one per channel mask, and pass commands to each other
 * directly.
 */
package com.obbetia.framework.skysdk.ipc;

import com.obbetia.framework.skysdk.schema.SkyCmdByte;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TransportFactory {
    private static final Map<Integer, Channel> CHANNELS = new ConcurrentHashMap<>();

    public static Transport create(int channelMask) {
        Channel channel = new Channel(channelMask);
        CHANNELS.put(channelMask, channel);
        return channel;
    }

    private static final class Channel implements Transport {
        private final int id;
        private volatile TransportListener listener;

        Channel(int id) {
            this.id = id;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public void setListener(TransportListener listener) {
            this.listener = listener;
        }

        @Override
        public void send(int toId, byte[] header, byte[] data) {
            Channel to = CHANNELS.get(toId);
            if (to != null && to.listener != null) {
                to.listener.onReceive(id, header, data);
            }
        }

        @Override
        public void sendDirect(byte[] header, byte[] data) {
            for (Channel to : new ArrayList<>(CHANNELS.values())) {
                if (to != this && to.listener != null) {
                    to.listener.onReceive(id, header, data);
                }
            }
        }

        @Override
        public SkyCmdByte request(int toId, byte[] header, byte[] data) {
            Channel to = CHANNELS.get(toId);
            return to == null || to.listener == null ? null : to.listener.onRequest(id, header, data);
        }

        @Override
        public void onDestroy() {
            CHANNELS.remove(id, this);
        }
    }
}
