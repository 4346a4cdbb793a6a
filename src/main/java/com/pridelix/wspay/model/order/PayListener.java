/*
 * Order-outcome callbacks. Returning true makes the registry drop the listener.
 */
package com.pridelix.wspay.model.order;

public interface PayListener {
    boolean onOrderPaid(String orderCode);

    boolean onOrderCancelled(String orderCode);

    boolean onOrderFailed(int errorCode, String errorMessage);
}
