/*
 * Drives the visitor-login and pay flow of the SDK end to end under Robolectric, against the
 * server that StandInServer.start() runs. Each callback appends a token to the shared events
 * buffer, so one string comparison checks both which callbacks fired and in what order. The test
 * logs in first, because startPay is called on the already signed-in helper. It then opens the
 * screen that startPay asked for, waits for its QR image, and advances the main looper's clock to
 * count the status polls that the screen sends.
 */
package com.obrilor.sdk.internal.ui;

import static start.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.obrilor.sdk.account.R;
import com.obrilor.sdk.api.PayParams;
import com.obrilor.sdk.session.FunSdkHelper;
import com.obrilor.sdk.session.FunSdkHelperTest;
import com.obrilor.sdk.session.GameAccount;
import com.obrilor.sdk.session.callback.LoginCallback;
import com.obrilor.sdk.session.callback.PayCallback;
import com.obrilor.sdk.session.callback.PayCheckCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayQrCodeFragmentTest {
    /**
     * Shared by the login and pay callbacks, which run on the main looper; a token such as "state
     * 3;" records each call, so an unexpected callback breaks the final equality.
     */
    private final StringBuilder events = new StringBuilder();

    @Test
    public void payScreenShowsTheOrderQrAndPollsUnpaid() throws Exception {
        Activity activity = FunSdkHelperTest.initSdk();
        final FunSdkHelper sdk = FunSdkHelper.getInstance();
        sdk.visitorLogin(new LoginCallback() {
            public void onLoginSuccess(GameAccount account) {
                events.append("login;");
            }

            public void onLoginFailure(int errCode, String message) {
                events.append("loginFailed;");
            }

            public void onStatusChange(int status) {
            }
        });
        // The visitor login answers asynchronously; until idles the main looper for up to 10 s
        // until either login callback has appended something.
        until(() -> events.length() > 0);
        assertEquals("login;", events.toString());

        // the visitor account has no name, so the order names none either
        sdk.startPay(new PayParams(null, "ORDER-1", "1", "0.01", "course", "p1", 1, "serverId", "serverName"),
                new PayCallback() {
                    public void onOrderCode(String orderCode) {
                        events.append("order;");
                    }

                    public void onPayError(int errCode, String message) {
                        events.append("error " + errCode + ";");
                    }

                    public void onPayState(int state) {
                        events.append("state " + state + ";");
                    }
                }, new PayCheckCallback() {
                    public void onPaySuccess(String message) {
                        events.append("paid;");
                    }

                    public void onPayFailed(int errCode, String message) {
                        events.append("payFailed;");
                    }
                });
        // startPay does not show its screen itself: it asks the host activity to start one, and
        // Robolectric records that request; this call takes the request off the queue.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("pay", intent.getStringExtra("op"));
        // setup() runs create, start and resume with the recorded intent, so the screen sees the
        // same "op" extra that the SDK put on it.
        ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class, intent).setup();
        final ImageView qr = (ImageView) screen.get().findViewById(R.id.pay_qrcode);
        // The drawable may be set later than setup, so the test waits rather than asserting at
        // once.
        until(() -> qr.getDrawable() != null);
        assertNotNull(qr.getDrawable());

        // the status is polled every 5 s (the looper clock): two rounds, both unpaid
        for (int round = 1; round <= 2; round++) {
            // idleFor moves the looper clock forward 5 s and runs whatever became due; real time
            // does not drive the polls, so without this no poll would be sent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            final int expected = round;
            // After round 1 at least one status request must have reached the server, and after
            // round 2 at least two; the request itself is answered off the main thread, so the
            // test polls.
            until(() -> polls() >= expected);
        }
        // Gives a stray extra request time to arrive without moving the clock, so the exact count
        // below also catches a third poll sent early.
        Thread.sleep(300);
        assertEquals(2, polls());
        // Only login and order were reported: an unpaid status must not trigger state, error, paid
        // or failed callbacks.
        assertEquals("login;order;", events.toString());
        screen.pause().stop().destroy();
    }

    /**
     * Counts, among all recorded requests, those whose text contains the pay-status path; two
     * requests give 2 no matter what other calls were logged.
     */
    private static int polls() {
        int n = 0;
        for (String r : StandInServer.start().requests()) {
            n += r.contains("/app/v1/sdk/pay/status") ? 1 : 0;
        }
        return n;
    }
}
