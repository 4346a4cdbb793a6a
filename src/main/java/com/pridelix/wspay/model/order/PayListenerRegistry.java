/*
 * Keeps one process-wide list of PayListeners and broadcasts paid, cancelled and failed events to
 * them in the order they were added. All four methods synchronize on the class, so adding and
 * notifying never overlap across threads.
 */
package com.pridelix.wspay.model.order;

import java.util.ArrayList;
import java.util.Iterator;

class PayListenerRegistry {
    /**
     * Static, so listeners stay registered until a callback returns true or the process ends.
     */
    private static ArrayList<PayListener> listeners = new ArrayList<>();

    /**
     * 支付失败
     * @param errorCode int
     * @param errorMessage String
     */
    public static synchronized void notifyFailed(int errorCode, String errorMessage) {

        Iterator<PayListener> it = listeners.iterator();
        while (it.hasNext()) {
            // Removing through the iterator avoids ConcurrentModificationException. A listener
            // that adds another listener from inside a callback still changes the list under this
            // iterator.
            boolean remove = it.next().onOrderFailed(errorCode, errorMessage);
            if (remove) {
                it.remove();
            }
        }
    }

    /**
     * 支付成功
     * @param orderCode String
     */
    public static synchronized void notifyPaid(String orderCode) {
        Iterator<PayListener> it = listeners.iterator();
        while (it.hasNext()) {
            boolean remove = it.next().onOrderPaid(orderCode);
            if (remove) {
                it.remove();
            }
        }
    }

    /**
     * 订单取消
     * @param orderCode String
     */
    public static synchronized void notifyCancelled(String orderCode) {

        Iterator<PayListener> it = listeners.iterator();
        while (it.hasNext()) {
            boolean remove = it.next().onOrderCancelled(orderCode);
            if (remove) {
                it.remove();
            }
        }

    }

    /**
     * add监听
     * @param lis PayListener
     * @return boolean
     */
    public static synchronized boolean addListener(PayListener lis) {
        // ArrayList.add always returns true, so this never reports failure.
        return listeners.add(lis);
    }
}
