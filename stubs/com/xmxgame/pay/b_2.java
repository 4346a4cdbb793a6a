/*
 * Stand-in for the ShaFa pay SDK's entry (obfuscated names as the app calls them), which no registry
 * serves. It takes the order (code 1, created) and, as no pay service stands behind it, ends it unpaid
 * (code 12, failed); an order with no name or price is refused (code 2).
 */
package com.xmxgame.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class b_2 {

    private static final int CREATED = 1;
    private static final int ERROR = 2;
    private static final int FAILED = 12;

    private static Context context;

    /** pay result listener */
    public interface a_2 {
        void a(int code, com.xmxgame.pay.a_2 order);
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** pay an order */
    public static void a(final com.xmxgame.pay.a_2 order, final a_2 listener) {
        if (context == null) {
            throw new IllegalStateException("init first");
        }
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (order.name == null || order.price <= 0 || order.count <= 0) {
                    listener.a(ERROR, order);
                    return;
                }
                listener.a(CREATED, order);
                listener.a(FAILED, order);
            }
        });
    }
}
