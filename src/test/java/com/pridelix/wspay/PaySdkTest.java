/*
 * Takes PaySdk from an order to its cash desk against the local StandInServer, then checks how the
 * order ends. orderToCashDesk, shared by all four tests, builds a host activity, calls
 * payWithString and then payOrder, catches the intent that opens PayMixActivity, launches it and
 * waits for the QR drawable. The OrderCallback writes "paid <orderNo>" or "error <code>" into
 * results, and the tests assert on its first entry. orderCode, read from that intent, lets a test
 * mark the order paid through WsPayService. Other checks read the server's request log, the latest
 * dialog and the latest toast.
 */
package com.pridelix.wspay;

import static start.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.pridelix.wspay.model.order.OrderCreateRevalEntity;
import com.pridelix.wspay.ui.pay.PayMixActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.WsPayService;

@RunWith(RobolectricTestRunner.class)
public class PaySdkTest {
    private final List<String> results = new ArrayList<>();
    private String orderCode;

    /** An order made as WangSuPayActivity makes it, up to the cash desk with its QR code shown. */
    private PayMixActivity orderToCashDesk() throws Exception {
        // Starts the server before the SDK makes any request. Later start() calls in the tests
        // return this same instance, so they can read its log.
        StandInServer.start();
        // the device-info app is absent: its service binds to nothing, as on a device without it
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.pridelix.device.DeviceInfoService");
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PaySdk.getInstance().payWithString(host, 1, "");
        Order order = new Order();
        order.setNote("");
        order.setMoney(Float.valueOf("19.9"));
        order.setShopName("同步课程");
        order.setShopCount(1);
        // nanoTime makes each order number differ from the others in the run.
        order.setOrderNumber("MJ" + System.nanoTime());
        order.setShopId("http://api.ott-service.example/notify");
        PaySdk.getInstance().payOrder(host, order, new OrderCallback() {
            @Override
            public void onSuccess(String orderNo) {
                results.add("paid " + orderNo);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                results.add("error " + errorCode);
            }
        });
        // getNextStartedActivity gives null until the SDK starts the desk on its own thread. until
        // keeps polling and returns the first intent it gets.
        Intent cashDesk = until(() -> shadowOf(host).getNextStartedActivity());
        assertEquals(PayMixActivity.class.getName(), cashDesk.getComponent().getClassName());
        // The order code sits inside the serialized OrderCreateRevalEntity extra, not in the Order
        // built above.
        orderCode = ((OrderCreateRevalEntity) cashDesk.getSerializableExtra("OrderCreateResEntity")).getOrderCode();
        final PayMixActivity desk = Robolectric.buildActivity(PayMixActivity.class, cashDesk).setup().get();
        // Returns once the QR image view holds a drawable, that is, once the code has been loaded.
        until(() -> ((ImageView) desk.findViewById(R.id.iv_pay_qr)).getDrawable());
        return desk;
    }

    @Test
    public void orderReachesCashDeskAndStaysUnpaid() throws Exception {
        PayMixActivity desk = orderToCashDesk();
        // a tab for each channel the desk supports, past the web-pay channel that leads the list
        assertEquals(3, ((RadioGroup) desk.findViewById(R.id.content)).getChildCount());
        // Idles the main looper every 50 ms for 2.5 s of wall time, so the desk's repeated payment
        // queries can run while the order stays unpaid.
        long until = System.currentTimeMillis() + 2500;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        int queries = 0;
        for (String request : StandInServer.start().requests()) {
            queries += request.contains("/ams/is/pay/queryPayInfo") ? 1 : 0;
        }
        // At least one query was made, no callback came, and the desk is still open.
        assertTrue(queries >= 1);
        assertTrue(results.isEmpty());
        assertFalse(desk.isFinishing());
    }

    @Test
    public void paidOrderReachesSuccessCallback() throws Exception {
        orderToCashDesk();
        // After the order is marked paid, the test waits for a callback, which must be the success
        // one carrying this order code.
        WsPayService.markPaid(orderCode);
        until(() -> !results.isEmpty());
        assertEquals("paid " + orderCode, results.get(0));
    }

    @Test
    public void backOnCashDeskAsksThenCancelsOrder() throws Exception {
        PayMixActivity desk = orderToCashDesk();
        // Both key down and key up are sent, so back is handled as a full press. The desk stays
        // open and shows a dialog instead.
        desk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        desk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(desk.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        // Confirming finishes the desk and reports error 100 at once, without a wait.
        assertTrue(desk.isFinishing());
        assertEquals("error 100", results.get(0));
        // The cancel request is sent later than the click, so it is polled for.
        until(() -> StandInServer.start().requests().toString().contains("/ams/is/pay/cancelOrder"));
    }

    @Test
    public void oneClickPayRefusedReportsError() throws Exception {
        PayMixActivity desk = orderToCashDesk();
        final RadioGroup tabs = desk.findViewById(R.id.content);
        // Waits for the third tab to exist, then focuses it rather than clicking it. The one-click
        // pay panel is expected to show after that.
        until(() -> tabs.getChildAt(2)).requestFocus();
        until(() -> desk.findViewById(R.id.pay_click).isShown());
        desk.findViewById(R.id.btn_pay_gd_confirm).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm button opens a dialog, and its OK sends the payment that the server refuses.
        confirm.findViewById(R.id.btn_dialog_ok).performClick();
        until(() -> !results.isEmpty());
        assertEquals("error 3", results.get(0));
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // The refusal reaches both the callback, as error 3, and a toast with this text.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("扣费失败"));
    }
}
