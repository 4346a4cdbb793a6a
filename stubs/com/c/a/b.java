/*
 * Stand-in for the Coocaa pay SDK's pay service (obfuscated names as the app calls them), which no
 * registry serves. As no pay service stands behind it, each order ends unpaid: code 1 (failed), or another
 * code (error) for an order without its outside number or price.
 */
package com.c.a;

import android.app.Activity;

public class b {

    private static final int FAILED = 1;
    private static final int ERROR = 2;

    private final Activity activity;

    /** pay result listener */
    public interface d {
        void a(int code, String message, String outTradeNo, String innerTradeNo, double price, String extra, String sign);
    }

    public b(Activity activity) {
        this.activity = activity;
    }

    /** pay an order */
    public void a(final c order, final d listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (order.tradeId == null || order.amount <= 0) {
                    listener.a(ERROR, "order number and price are required", order.tradeId, null, order.amount, order.spec, null);
                } else {
                    listener.a(FAILED, "unpaid", order.tradeId, null, order.amount, order.spec, null);
                }
            }
        });
    }
}
