/*
 * Keeps a static list of AccountListeners and delivers login, logout and error events to them.
 * Each notify walks the list in insertion order and drops any listener whose handler returns true.
 * Every method is synchronized on the class, so adding or removing a listener cannot interleave
 * with a notification.
 */
package com.pridelix.wspay.model.account;

import java.util.ArrayList;
import java.util.Iterator;

class AccountListenerRegistry {

	private static ArrayList<AccountListener> listeners = new ArrayList<AccountListener>();

	public static synchronized void notifyLogout() {
		Iterator<AccountListener> iterator = listeners.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().onLogout()) {
				// Removing through the iterator is what lets the current entry be dropped mid-loop
				// without a ConcurrentModificationException.
				iterator.remove();
			}
		}
	}

	public static synchronized void notifyError(int code, String message) {
		Iterator<AccountListener> iterator = listeners.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().onError(code, message)) {
				iterator.remove();
			}
		}
	}

	public static synchronized void notifyLogin(String wsId, String accountIdToken) {
		Iterator<AccountListener> iterator = listeners.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().onLogin(wsId, accountIdToken)) {
				iterator.remove();
			}
		}
	}

	/**
	 * Duplicates are allowed. A listener added twice is called twice, and removeListener removes
	 * only one occurrence.
	 */
	public static synchronized boolean addListener(AccountListener listener) {
		return listeners.add(listener);
	}

	public static synchronized boolean removeListener(AccountListener listener) {
		return listeners.remove(listener);
	}
}
