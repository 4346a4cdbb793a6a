/*
 * Holds session-end listeners and calls them when logout clears the cached session; a listener
 * that returns true is removed during the walk.
 */
package com.pridelix.wspay.model.account;

import java.util.ArrayList;
import java.util.Iterator;

class AccountSessionRegistry {

	private static ArrayList<AccountSessionListener> listeners = new ArrayList<AccountSessionListener>();

	public static synchronized void notifySessionEnd(String wsId, String accountIdToken) {
		Iterator<AccountSessionListener> iterator = listeners.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().onSessionEnd(wsId, accountIdToken)) {
				iterator.remove();
			}
		}
	}
}
