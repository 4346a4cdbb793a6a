/*
 * Stand-in: the order record handed to the pay assistant app's service (another app, not
 * served); carries the order number.
 */
package com.pridelix.wspay.payassistant;

import com.pridelix.wspay.Order;

public class WsPayOrderParcelable {
    private final String orderNum;

    public WsPayOrderParcelable(Order order) {
        this.orderNum = order.getOrderNumber();
    }

    public String getOrderNum() {
        return orderNum;
    }
}
