/*
 * Runs PaymentActivity with the extras the user centre sends and follows its backend calls through
 * StandInServer's request log. The requests helper filters that log by path. Each test compares
 * counts taken before and after, so entries left in the log by earlier tests do not count. Tests
 * cover the one-QR flow, a paid order, a vendor channel that returns unpaid and is retried, an
 * empty product list and an unknown session. Background work is awaited with until, and short
 * sleeps followed by idling the main looper let posted UI updates run before views are checked.
 */
package com.mj.payment.activity;

import static start.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mj.payment.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import standin.BackendService;
import standin.StandInServer;

/** PaymentActivity as the user centre starts it, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    /** The extras UserCenterActivity hands the pay screen. */
    private static Intent userCentre(String channel, String sid) {
        // The channelType extra selects the flow under test (MJ_kuyu, ShaFa, MJ_empty), and
        // JSESSIONID carries the session that VendorPaymentTest.login obtained.
        return new Intent().setClassName("com.mj.tv.xx_tb_bsd", PaymentActivity.class.getName())
                .putExtra("apkType", "xx_tb_bsd").putExtra("channelType", channel).putExtra("JSESSIONID", sid)
                .putExtra("number", 0).putExtra("packageName", "com.mj.tv.xx_tb_bsd").putExtra("days", "30")
                .putExtra("isOpenPayment", true).putExtra("orderFrom", "userCenterPage")
                .putExtra("entityId", "userCenterPageID");
    }

    private List<String> requests(String path) {
        List<String> found = new ArrayList<>();
        for (String r : server.requests()) {
            if (r.contains(path)) {
                // Keeps only what follows the path: a request for ".../checkOrderState/41,42"
                // yields "41,42".
                found.add(r.substring(r.indexOf(path) + path.length()));
            }
        }
        return found;
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** Starts the one-QR pay of a fresh device and waits until both products show their QR and polling runs. */
    private PaymentActivity oneQr(String device) throws Exception {
        // The baseline count makes the wait below need a poll made by this screen, not one left by
        // an earlier test.
        final int polls = requests("/ott/user/order/checkOrderState/").size();
        final PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, userCentre("MJ_kuyu", VendorPaymentTest.login(device)))
                .setup().get();
        final GridView grid = pay.findViewById(R.id.payment_product_gv);
        // The wait ends only once the grid holds both products and at least one new order-state
        // poll has gone out.
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2
                && requests("/ott/user/order/checkOrderState/").size() > polls);
        // Item 1 is the second product; building its view checks that the one-QR layout with its
        // QR image is in use.
        View item = grid.getAdapter().getView(1, null, grid);
        assertNotNull(item.findViewById(R.id.iv_item_product_mj_oneQR_IV));
        return pay;
    }

    @Test
    public void oneQrPayShowsProductsAndStaysUnpaid() throws Exception {
        int orders = requests("/ott/user/order/insert/").size();
        int qrs = requests("/ott/oneQRPay/createOneQR/").size();
        PaymentActivity pay = oneQr("pay-device-unpaid");
        // Each of the two products makes one order insert and one QR request.
        assertEquals(orders + 2, requests("/ott/user/order/insert/").size());
        assertEquals(qrs + 2, requests("/ott/oneQRPay/createOneQR/").size());
        String ids = requests("/ott/user/order/checkOrderState/").get(requests("/ott/user/order/checkOrderState/").size() - 1);
        // The last poll carries both order ids joined by a comma, such as "41,42"; the message
        // shows the actual value if the match fails.
        assertTrue(ids, ids.matches("\\d+,\\d+"));
        // The 2.5 s sleep lets further polls run and their replies post to the main thread; idling
        // then applies them, and the success layout must still be hidden.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, visibility(pay, R.id.payment_order_success_lLayout));

        pay.onBackPressed();
        assertTrue(pay.isFinishing());
        // Backing out of an unpaid order returns result code bcB with back set to DEFAULT_RESULT.
        assertEquals(BaseActivity.bcB, shadowOf(pay).getResultCode());
        assertEquals(BaseActivity.DEFAULT_RESULT, shadowOf(pay).getResultIntent().getIntExtra("back", 0));
    }

    @Test
    public void paidOrderShowsSuccessAndReturnsPaid() throws Exception {
        final PaymentActivity pay = oneQr("pay-device-paid");
        List<String> polls = requests("/ott/user/order/checkOrderState/");
        // Index 1 of the last poll's ids is the second order, such as "42" from "41,42", and it is
        // the one marked paid on the backend.
        BackendService.markPaid(polls.get(polls.size() - 1).split(",")[1]);
        until(() -> visibility(pay, R.id.payment_order_success_lLayout) == View.VISIBLE);
        assertEquals("支付成功", ((TextView) pay.findViewById(R.id.payment_order_result_tv)).getText().toString());
        assertEquals(View.GONE, visibility(pay, R.id.payment_ll_iv));

        pay.findViewById(R.id.payment_order_success_iv).performClick();
        assertTrue(pay.isFinishing());
        assertEquals(BaseActivity.bcB, shadowOf(pay).getResultCode());
        // Leaving through the success button reports back as -1, unlike the DEFAULT_RESULT of an
        // unpaid back press.
        assertEquals(-1, shadowOf(pay).getResultIntent().getIntExtra("back", 0));
        // Finishing after a payment also uploads a log entry, which is sent in the background and
        // so is awaited.
        until(() -> !requests("/ott/logs/editLogs").isEmpty());
    }

    @Test
    public void unpaidVendorResultShowsErrorScreenWhoseRetryStartsThePayAgain() throws Exception {
        final int orders = requests("/ott/user/order/insert/").size();
        final PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, userCentre("ShaFa", VendorPaymentTest.login("pay-device-retry")))
                .setup().get();
        // The ShaFa channel still inserts one order per product; the wait needs both before the
        // pay can start.
        until(() -> requests("/ott/user/order/insert/").size() == orders + 2);
        // The short sleep and idle let the order replies reach the UI before launchPaymentActivity
        // reads them.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        pay.launchPaymentActivity();
        Intent started = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals(ShaFaPaymentActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("shaFaNotifyUrl").contains("/notify/pay/shafa/"));
        Activity shaFa = Robolectric.buildActivity(ShaFaPaymentActivity.class, started).setup().get();
        assertEquals(0, VendorPaymentTest.back(shaFa));
        // Handing the vendor screen's code and intent back plays the part of onActivityResult on
        // the pay screen.
        shadowOf(pay).receiveResult(started, shadowOf(shaFa).getResultCode(), shadowOf(shaFa).getResultIntent());

        assertEquals(View.VISIBLE, visibility(pay, R.id.payment_order_error_lLayout));
        assertEquals("支付失败", ((TextView) pay.findViewById(R.id.payment_order_result_tv)).getText().toString());
        // The retry button gets focus so that a remote's OK key reaches it directly; clicking it
        // must start the ShaFa screen for a result again.
        assertTrue(pay.findViewById(R.id.payment_order_error_again_iv).isFocused());
        pay.findViewById(R.id.payment_order_error_again_iv).performClick();
        assertEquals(ShaFaPaymentActivity.class.getName(),
                shadowOf(pay).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void emptyProductListMakesNoOrder() throws Exception {
        // An empty result array for the MJ_empty channel gives the screen no products to order.
        server.register("api.ott-service.example", "/ott/product/xx_tb_bsd/MJ_empty",
                exchange -> StandInServer.json(exchange, "{\"result\":[]}"));
        int orders = requests("/ott/user/order/insert/").size();
        ActivityController<PaymentActivity> controller = Robolectric.buildActivity(PaymentActivity.class,
                userCentre("MJ_empty", VendorPaymentTest.login("pay-device-empty"))).setup();
        until(() -> !requests("/ott/product/xx_tb_bsd/MJ_empty").isEmpty());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(orders, requests("/ott/user/order/insert/").size());
        // With no products the grid gets no adapter and the result text stays hidden.
        assertNull(((GridView) controller.get().findViewById(R.id.payment_product_gv)).getAdapter());
        assertEquals(View.GONE, visibility(controller.get(), R.id.payment_order_result_tv));
    }

    @Test
    public void unknownSessionSendsTheUserToLogIn() throws Exception {
        // A session the backend does not know makes the screen start the store's main activity
        // through the Application, which is why the Application's shadow is checked.
        Robolectric.buildActivity(PaymentActivity.class, userCentre("MJ_kuyu", "NOSUCHSESSION")).setup();
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        until(() -> app.peekNextStartedActivity() != null);
        Intent login = app.getNextStartedActivity();
        assertEquals("com.mj.tv.appstore.activity.MainActivity", login.getComponent().getClassName());
        // The login screen is started with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
