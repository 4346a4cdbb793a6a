/*
 * Tests PayManager's order flow in two cases: with the pay service bound in-process, and with the
 * service unbindable. Each order reports through callback(), which writes the slot that the test
 * waits on. A pay error or a bind failure arrives as a single "error <code> <message>" string.
 */
package com.xiaomi.pay.client;

import static start.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.xiaomi.mitv.pay.MiPayService;
import com.xiaomi.order.callback.OrderCallback;
import com.xiaomi.order.model.OrderInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    /**
     * Filled by either callback method; stays null until PayManager reports.
     */
    private final String[] outcome = new String[1];

    @Before
    public void unbindLikeTheDevice() {
        // On a device unbindService does not call onServiceDisconnected; the client unbinds in it
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    /** As XiaoMiPaymentActivity calls it, against the stand-in pay service: the order ends unpaid. */
    @Test
    public void payThroughServiceEndsUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent service = new Intent(MiPayService.ACTION).setPackage("com.xiaomi.mitv.pay");
        // Robolectric is told to answer a bind to this intent with the binder that a locally
        // created MiPayService returns. PayManager then talks to that service instance in the same
        // process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service,
                new ComponentName("com.xiaomi.mitv.pay", MiPayService.class.getName()),
                Robolectric.setupService(MiPayService.class).onBind(service));
        PayManager orderManager = new PayManager(app);
        // Availability is true here only because of the bind mapping above.
        assertTrue(orderManager.isServiceAvailable());
        orderManager.setPreview(false);
        orderManager.pay(12001L, "T2001", "VIP", 1990L, "VIP", "", callback());
        // until returns the outcome string once it is non-null, waiting up to 10 s.
        until(() -> outcome[0]);
        // The service turns the order down because no pay account is signed in; onError gets the
        // service's code and message.
        assertEquals("error 40003 order T2001 not paid: no pay account signed in", outcome[0]);
    }

    /** Without the pay service on the device the client says so and the order fails, not waits. */
    @Test
    public void missingServiceIsReportedAsError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A bind for this action now fails, so PayManager cannot reach any service.
        shadowOf(app).declareActionUnbindable(MiPayService.ACTION);
        PayManager orderManager = new PayManager(app);
        // isServiceAvailable reflects the failing bind, and pay below still reports through
        // onError instead of waiting.
        assertFalse(orderManager.isServiceAvailable());
        orderManager.pay(12001L, "T2002", "VIP", 1990L, "VIP", "", callback());
        until(() -> outcome[0]);
        assertEquals("error 50002 bind to service failed", outcome[0]);
    }

    /**
     * Builds a new callback for each call; success records the order id and error records the code
     * and message.
     */
    private OrderCallback callback() {
        return new OrderCallback() {
            public void onSuccess(OrderInfo orderInfo) {
                outcome[0] = "paid " + orderInfo.getMiOrderId();
            }

            public void onError(int errorCode, String message) {
                outcome[0] = "error " + errorCode + " " + message;
            }
        };
    }
}
