package com.obbetia.framework.skysdk.ipc;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * The dispatcher's queue of received commands, first in first out; a command marked override drops the
 * queued ones of the same name.
 */
public class CmdQueue {
	/**
	 * Every method is synchronized, so push, poll and override from different threads never
	 * interleave.
	 */
	private final LinkedList<CmdPacket> packets = new LinkedList<CmdPacket>();

	public synchronized void push(CmdPacket packet) {
		packets.add(packet);
	}

	/** The oldest command, or null when the queue is empty. */
	public synchronized CmdPacket poll() {
		return packets.poll();
	}

	/**
	 * Removes every queued command whose header cmd equals cmd, and adds nothing. cmd must not be
	 * null.
	 */
	public synchronized void override(String cmd) {
		for (Iterator<CmdPacket> it = packets.iterator(); it.hasNext(); ) {
			if (cmd.equals(it.next().getHeader().getCmd())) {
				it.remove();
			}
		}
	}
}
