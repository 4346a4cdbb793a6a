/*
 * Drives the app-pay flow under Robolectric against StandInServer. It calls AppPayManager.startPay
 * for the full sign-in, order-signing and QR path, and PayManager directly for an account the
 * sign-in server rejects. A @Before step clears the self-typed static fields of AppPayManager and
 * AccountManager so that getInstance binds to the current test's Application. Both tests wait with
 * until on callbacks fired from background work, then inspect the activity start recorded on the
 * Application's shadow.
 */
package com.lanvezo.ott.pay.apppay;

import static start.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.lanvezo.ott.account.AccountManager;
import com.lanvezo.ott.pay.apppay.core.AppPayActivity;
import com.lanvezo.ott.pay.apppay.core.PayConfig;
import com.lanvezo.ott.pay.apppay.core.PayManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppPayManagerTest {

    /** The SDK's singletons keep the first Application they saw; each test has its own. */
    @Before
    public void forgetEarlierApplication() throws Exception {
        // Any static field typed as the class itself is taken as its singleton and set to null,
        // whatever its name, so the next getInstance builds one for this test's Application.
        for (Class<?> c : new Class<?>[] {AppPayManager.class, AccountManager.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** As BesTVPaymenActivity calls it: sign in, sign the order, show the QR; the order stays unpaid. */
    @Test
    public void startPaySignsInAndShowsQrUnpaid() throws Exception {
        StandInServer server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        final List<String> calls = new ArrayList<>();
        AppPayManager.getInstance(app).startPay("T1001", "1990", "VIP", "1", new AppPayManager.PayCallback() {
            // Each callback is logged by a label. The expected order is onPayCancelled, logged as
            // loading, then onPaySuccess once the QR is ready.
            public void onPaySuccess() { calls.add("qr"); }
            public void onPayFailed(String errMsg) { calls.add("failed " + errMsg); }
            public void onPayCancelled() { calls.add("loading"); }
        });
        // The wait also ends on any failure, so a failed sign-in shows up in the assertion below
        // rather than using up the whole wait.
        until(() -> calls.contains("qr") || calls.toString().contains("failed"));
        assertEquals("[loading, qr]", calls.toString());
        assertTrue(server.requests().toString().contains("/OttService/Login"));

        // startPay opens AppPayActivity through the Application, whose shadow records the intent.
        // Building the activity from that intent shows the QR drawable with the success layout
        // hidden, which is the unpaid state.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AppPayActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("pay_url").startsWith("http://pay.lanvezo.example/s/"));
        AppPayActivity screen = Robolectric.buildActivity(AppPayActivity.class, started).setup().get();
        assertNotNull(((ImageView) screen.findViewById(screen.getIdRes("scan_image"))).getDrawable());
        assertEquals(View.GONE, screen.findViewById(screen.getIdRes("success_layout")).getVisibility());
    }

    /** The order is signed only for an account the 3A server knows: otherwise no pay link is made. */
    @Test
    public void orderOfUnknownAccountIsNotSigned() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PayConfig.loadAssetConfig(app);
        // The user "nobody" is unknown to the sign-in server. The finally block clears the user
        // again so that the next test starts without one.
        PayConfig.setUserInfo(app, "nobody", "nobody", null);
        final String[] finished = new String[2];
        PayManager task = null; // held, as AppPayManager holds it: the sign task keeps it weakly
        try {
            task = new PayManager(app, "T1002", "1990", "VIP", "1", new PayManager.PayCallback() {
                public void showLoading() { }
                public void onPayFinished(String payStatus, String message) {
                    finished[0] = payStatus;
                    finished[1] = message;
                }
            });
            task.start();
            until(() -> finished[0] != null);
        } finally {
            PayConfig.setUserInfo(app, null, null, null);
        }
        // The failure arrives through onPayFinished with the failed status and the sign-url error
        // text, and no pay screen is started.
        assertEquals(PayConfig.STATUS_FAILED, finished[0]);
        assertEquals("调用接入方sign_url生成签名失败", finished[1]);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Using task after the wait keeps it strongly reachable for the whole run, because the
        // sign task refers to it only weakly.
        assertNotNull(task);
    }

}
