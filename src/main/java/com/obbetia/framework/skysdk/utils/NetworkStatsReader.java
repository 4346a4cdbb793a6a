/*
 * Reports how many bytes a Linux uid has received, read from the kernel's per-uid traffic table at
 * STATS_PATH. Each call rereads the whole file and parses every data row into UidStats. Rows with
 * the same uid are merged by summing their counters, and getRxBytes then looks up the requested
 * uid. It returns -1 when the uid has no rows or the file cannot be read.
 */
package com.obbetia.framework.skysdk.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

public class NetworkStatsReader {
	private static final String STATS_PATH = "/proc/net/xt_qtaguid/stats";

	public static int getRxBytes(int uid) {
		try {
			HashMap<String, UidStats> statses = readStats();
			UidStats stats = statses.get(String.valueOf(uid));
			if (stats == null) {
				return -1;
			} else {
				return stats.rxBytes;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return -1;
	}

	/**
	 * The first line is a header. Data rows are split on single spaces and must have at least 21
	 * fields in the column order below.
	 */
	private static HashMap<String, UidStats> readStats() throws IOException {
		HashMap<String, UidStats> statsMap = new HashMap<String, UidStats>();
		BufferedReader reader = new BufferedReader(new FileReader(new File(
				STATS_PATH)));
		String line;
		reader.readLine(); // skip column names
		while ((line = reader.readLine()) != null) {
			String[] tokens = line.split(" ");
			UidStats stats = new UidStats();
			stats.idx = Integer.valueOf(tokens[0]);
			stats.iface = tokens[1];
			stats.acctTagHex = tokens[2];
			stats.uid = Integer.valueOf(tokens[3]);
			stats.countSet = Integer.valueOf(tokens[4]);
			stats.rxBytes = parseCounter(tokens[5]);
			stats.rxPackets = parseCounter(tokens[6]);
			stats.txBytes = parseCounter(tokens[7]);
			stats.txPackets = parseCounter(tokens[8]);
			stats.rxTcpBytes = parseCounter(tokens[9]);
			stats.rxTcpPackets = parseCounter(tokens[10]);
			stats.rxUdpBytes = parseCounter(tokens[11]);
			stats.rxUdpPackets = parseCounter(tokens[12]);
			stats.rxOtherBytes = parseCounter(tokens[13]);
			stats.rxOtherPackets = parseCounter(tokens[14]);
			stats.txTcpBytes = parseCounter(tokens[15]);
			stats.txTcpPackets = parseCounter(tokens[16]);
			stats.txUdpBytes = parseCounter(tokens[17]);
			stats.txUdpPackets = parseCounter(tokens[18]);
			stats.txOtherBytes = parseCounter(tokens[19]);
			stats.txOtherPackets = parseCounter(tokens[20]);
			// A uid can appear on several rows, so later rows are added into the first row's
			// object, keyed by the uid as a string.
			UidStats stat = statsMap.get(String.valueOf(stats.uid));
			if (stat == null) {
				statsMap.put(String.valueOf(stats.uid), stats);
			} else {
				stat.add(stats);
			}
		}
		reader.close();
		return statsMap;
	}

	private static int parseCounter(String token) {
		// Caps each counter at Integer.MAX_VALUE, so 3,000,000,000 becomes 2,147,483,647 instead
		// of wrapping to a negative value.
		return (int) Math.min(Long.parseLong(token), Integer.MAX_VALUE);
	}

	private static class UidStats {
		public int idx;
		public String iface;
		public String acctTagHex;
		public int uid;
		public int countSet;
		public int rxBytes;
		public int rxPackets;
		public int txBytes;
		public int txPackets;
		public int rxTcpBytes;
		public int rxTcpPackets;
		public int rxUdpBytes;
		public int rxUdpPackets;
		public int rxOtherBytes;
		public int rxOtherPackets;
		public int txTcpBytes;
		public int txTcpPackets;
		public int txUdpBytes;
		public int txUdpPackets;
		public int txOtherBytes;
		public int txOtherPackets;

		/**
		 * Sums every counter field but keeps idx, iface, tag, uid and countSet from the first row.
		 * The sums are plain int additions and are not capped again.
		 */
		public void add(UidStats stats) {
			rxBytes += stats.rxBytes;
			rxPackets += stats.rxPackets;
			txBytes += stats.txBytes;
			txPackets += stats.txPackets;
			rxTcpBytes += stats.rxTcpBytes ;
			rxTcpPackets += stats.rxTcpPackets;
			rxUdpBytes += stats.rxUdpBytes ;
			rxUdpPackets += stats.rxUdpPackets ;
			rxOtherBytes += stats.rxOtherBytes ;
			rxOtherPackets += stats.rxOtherPackets ;
			txTcpBytes += stats.txTcpBytes ;
			txTcpPackets += stats.txTcpPackets ;
			txUdpBytes += stats.txUdpBytes ;
			txUdpPackets += stats.txUdpPackets ;
			txOtherBytes += stats.txOtherBytes ;
			txOtherPackets += stats.txOtherPackets ;
		}
	}
}
