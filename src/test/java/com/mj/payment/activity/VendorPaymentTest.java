/*
 * Starts each vendor pay activity with the extras PaymentActivity gives it and checks that the
 * activity finishes with result code bcB and an unpaid back value. login gets a real session from
 * StandInServer's device-auth endpoint, and order builds the shared order extras. back waits for a
 * screen to finish and reads its result. dangbei runs the nested pay activity that two of the
 * screens start for a result and feeds its outcome back. Some tests also create an order through
 * OttApi.insertOrder, fake a bound service or a missing one, or act as the user in an SDK dialog
 * before the screen gives up.
 */
package com.mj.payment.activity;

import static start.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.dalsaria.dangbeipaysdknew.DalsaRiaPayActivity;
import com.mj.sdk.ott.OttApi;
import com.pridelix.wspay.ui.pay.PayMixActivity;
import com.xiaomi.mitv.pay.MiPayService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Each vendor pay screen, started as PaymentActivity starts it, runs through its SDK to an unpaid result. */
@RunWith(RobolectricTestRunner.class)
public class VendorPaymentTest {

    /** The device login the store makes at start-up: the session comes back as the JSESSIONID cookie. */
    static String login(String device) throws Exception {
        // The request is sent when the header is read. PaymentActivityTest reuses this method to
        // get a fresh session for each device name.
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.tvstore.example/ott/auth/" + device
                + "/MJ_kuyu/xx_tb_bsd").openConnection();
        c.setRequestMethod("POST");
        String cookie = c.getHeaderField("Set-Cookie");
        // A header such as "JSESSIONID=abc123; Path=/" yields "abc123": everything between the
        // cookie name and the first semicolon.
        return cookie.substring("JSESSIONID=".length(), cookie.indexOf(';'));
    }

    /**
     * The extras every vendor screen reads, with the order code MJ0001. Tests add vendor-specific
     * extras or override orderId and orderCode with a real order.
     */
    static Intent order(Class<? extends Activity> screen) {
        return new Intent().setClassName("com.mj.tv.xx_tb_bsd", screen.getName())
                .putExtra("apkType", "xx_tb_bsd").putExtra("orderId", "1").putExtra("productId", "set_apk_1_1")
                .putExtra("productName", "VIP").putExtra("orderPrice", "9.9").putExtra("orderCode", "MJ0001");
    }

    /** Waits (up to 10 s) until the screen finishes, then returns its "back" value, checking the result code. */
    static int back(final Activity screen) throws Exception {
        until(() -> screen.isFinishing());
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(BaseActivity.bcB, shadow.getResultCode());
        // Integer.MIN_VALUE is the fallback so that a missing back extra cannot pass as the unpaid
        // value 0.
        return shadow.getResultIntent().getIntExtra("back", Integer.MIN_VALUE);
    }

    @Test
    public void shaFaEndsUnpaid() throws Exception {
        Activity screen = Robolectric.buildActivity(ShaFaPaymentActivity.class,
                order(ShaFaPaymentActivity.class).putExtra("shaFaNotifyUrl", "http://api.ott-service.example/notify")).setup().get();
        // The ShaFa screen finishes by itself, with back 0 and no user input.
        assertEquals(0, back(screen));
    }

    @Test
    public void coocaaEndsUnpaid() throws Exception {
        Activity screen = Robolectric.buildActivity(CoocaaPaymentActivity.class,
                order(CoocaaPaymentActivity.class).putExtra("appCode", "1").putExtra("notifyUrl", "http://x/n")).setup().get();
        assertEquals(0, back(screen));
    }

    @Test
    public void dalsaRiaYunOsEndsUnpaid() throws Exception {
        Activity screen = Robolectric.buildActivity(DalsaRiaYunOsPaymentActivity.class,
                order(DalsaRiaYunOsPaymentActivity.class)).setup().get();
        // Both Dangbei-based screens end unpaid only after the nested pay activity's result has
        // been handed back by dangbei.
        assertEquals(0, back(dangbei(screen)));
    }

    @Test
    public void dalsaRiaEndsUnpaid() throws Exception {
        Activity screen = Robolectric.buildActivity(DalsaRiaPaymentActivity.class,
                order(DalsaRiaPaymentActivity.class).putExtra("channelType", "DalsaRia_dz_konka")).setup().get();
        assertEquals(0, back(dangbei(screen)));
    }

    @Test
    public void aliAsksTheBackendAndEndsUnpaid() throws Exception {
        StandInServer server = StandInServer.start();
        Activity screen = Robolectric.buildActivity(AliPaymentActivity.class,
                order(AliPaymentActivity.class).putExtra("ali_tv_notify_url", "http://x/n")).setup().get();
        assertEquals(0, back(screen));
        // The Ali screen queries the backend for the order by its code and apk type before it
        // reports unpaid.
        assertTrue(server.requests().toString().contains("/ott/payment/notify/pay/tv/order/query/MJ0001/xx_tb_bsd"));
    }

    @Test
    public void doMyBoxHandsTheTokenToTheCashPayAppAndEndsUnpaidWhenLeft() throws Exception {
        StandInServer.start();
        // A real order is inserted so that the token sent to the cash-pay app is an order code the
        // backend issued.
        JSONObject made = new JSONObject(OttApi.insertOrder("set_apk_1_1", "xx_tb_bsd", "doMyBox", "userCenterPage",
                "userCenterPageID", "", login("pay-device-domy"), ""));
        Activity screen = Robolectric.buildActivity(DoMyBoxPaymentActivity.class, order(DoMyBoxPaymentActivity.class)
                .putExtra("orderId", made.getString("orderId")).putExtra("packageName", "com.mj.tv.xx_tb_bsd")).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        until(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent cashPay = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.hiveview.pay.cashpay", cashPay.getAction());
        // The token extra must equal the new order's orderCode.
        assertEquals(made.getString("orderCode"), cashPay.getStringExtra("token"));
        screen.onBackPressed();
        // Backing out while the cash-pay app is pending gives DEFAULT_RESULT, not 0.
        assertEquals(BaseActivity.DEFAULT_RESULT, back(screen));
    }

    @Test
    public void besTvPollsTheBackendAndStaysUnpaid() throws Exception {
        StandInServer server = StandInServer.start();
        ActivityController<BesTVPaymenActivity> controller =
                Robolectric.buildActivity(BesTVPaymenActivity.class, order(BesTVPaymenActivity.class)).setup();
        Activity screen = controller.get();
        // Counts the backend queries for order MJ0001 made so far; called again, it gives the new
        // total.
        Callable<Long> polls = () -> server.requests().stream().filter(r -> r.contains("/queryPayOrder/bestv/MJ0001")).count();
        until(() -> polls.call() > 0);
        // BesTV's pay screen opens on top of this one: the polling goes on while it is paused
        controller.pause();
        long before = polls.call();
        // A further query after pause shows that polling does not stop in onPause.
        until(() -> polls.call() > before);
        shadowOf(Looper.getMainLooper()).idle();
        // An unpaid poll result alone does not finish the screen; only the back press does.
        assertTrue(!screen.isFinishing());
        screen.onBackPressed();
        assertEquals(0, back(screen));
    }

    @Test
    public void xiaoMiEndsUnpaidThroughTheMiPayService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without this, unbinding would call onServiceDisconnected, which the real platform does
        // not do for a deliberate unbind.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        Intent service = new Intent(MiPayService.ACTION).setPackage("com.xiaomi.mitv.pay");
        // Binding to the Mi pay action is resolved to a MiPayService built by Robolectric, so the
        // screen talks to its binder in-process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service,
                new ComponentName("com.xiaomi.mitv.pay", MiPayService.class.getName()),
                Robolectric.setupService(MiPayService.class).onBind(service));
        // PaymentActivity hands the order's Mi appId under this key
        Activity screen = Robolectric.buildActivity(XiaoMiPaymentActivity.class,
                order(XiaoMiPaymentActivity.class).putExtra("", "2882303761517000000")).setup().get();
        assertEquals(0, back(screen));
    }

    @Test
    public void leLoginRefusedLeavesTheOrderUnpaid() throws Exception {
        Activity screen = Robolectric.buildActivity(LePaymentActivity.class, order(LePaymentActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The Le SDK's login fails under test, and the screen shows a toast starting with the
        // login-failure text.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录失败"));
        screen.onBackPressed();
        // The unpaid result here is defaultResultCode, which is a separate constant from the
        // DEFAULT_RESULT used elsewhere.
        assertEquals(BaseActivity.defaultResultCode, back(screen));
    }

    @Test
    public void funVisitorReachesTheQrScreenAndPollsUnpaid() throws Exception {
        StandInServer server = StandInServer.start();
        String session = login("pay-device-fun");
        JSONObject made = new JSONObject(OttApi.insertOrder("set_apk_1_1", "xx_tb_bsd", "MJ_kuyu", "userCenterPage",
                "userCenterPageID", "", session, ""));
        Activity screen = Robolectric.buildActivity(FunPaymentActivity.class, order(FunPaymentActivity.class)
                .putExtra("orderCode", made.getString("orderCode")).putExtra("packageName", "com.mj.tv.xx_tb_bsd")
                .putExtra("JSESSIONID", session)).setup().get();
        until(() -> ShadowDialog.getLatestDialog() != null);
        // the user picks the visitor login among the Fun SDK's login options
        ShadowDialog.getLatestDialog().findViewById(com.obrilor.sdk.account.R.id.button_2).performClick();
        Application app = RuntimeEnvironment.getApplication();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals("pay", pay.getStringExtra("op"));
        // After the visitor login, the screen records the Fun user on the backend before opening
        // the pay desk.
        assertTrue(server.requests().toString().contains("/ott/user/u/insert/userFun"));
        com.obrilor.sdk.internal.ui.BaseActivity desk =
                Robolectric.buildActivity(com.obrilor.sdk.internal.ui.BaseActivity.class, pay).setup().get();
        ImageView qr = desk.findViewById(com.obrilor.sdk.account.R.id.pay_qrcode);
        // The QR image is set once the desk has loaded the pay code in the background.
        until(() -> qr.getDrawable() != null);
        // with the QR shown, the pay screen's host polls the backend for the order every 2 s: unpaid, it stays
        String query = "/queryPayOrder/com.mj.tv.xx_tb_bsd/" + made.getString("orderCode");
        Callable<Long> polls = () -> server.requests().stream().filter(r -> r.contains(query)).count();
        // More than one query shows that repeated polling is running, not just a single check.
        until(() -> polls.call() > 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertEquals(BaseActivity.defaultResultCode, back(screen));
    }

    @Test
    public void wangSuReachesTheCashDeskAndEndsUnpaid() throws Exception {
        StandInServer.start();
        // the device-info app is absent: its service binds to nothing, as on a device without it
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.pridelix.device.DeviceInfoService");
        Activity screen = Robolectric.buildActivity(WangSuPayActivity.class, order(WangSuPayActivity.class)
                .putExtra("ws_notify_url", "http://api.ott-service.example/notify")).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        until(() -> shadow.peekNextStartedActivity() != null);
        Intent cashDesk = shadow.getNextStartedActivity();
        assertEquals(PayMixActivity.class.getName(), cashDesk.getComponent().getClassName());
        // the user leaves the cash desk unpaid and confirms the cancel
        PayMixActivity desk = Robolectric.buildActivity(PayMixActivity.class, cashDesk).setup().get();
        // A full key press (down, then up) on back opens the cancel confirmation dialog.
        desk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        desk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Confirming the cancel closes the cash desk, and the WangSu screen then finishes with
        // back 0.
        ShadowDialog.getLatestDialog().findViewById(com.pridelix.wspay.R.id.btn_dialog_ok).performClick();
        assertEquals(0, back(screen));
    }

    /** Runs the Dangbei pay screen that the given screen started and hands its result back. */
    static Activity dangbei(Activity screen) throws Exception {
        ShadowActivity shadow = shadowOf(screen);
        // The wait is on the for-result list, but the intent is then taken with
        // getNextStartedActivity, which reads the same recorded start.
        until(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent started = shadow.getNextStartedActivity();
        assertEquals(DalsaRiaPayActivity.class.getName(), started.getComponent().getClassName());
        // The Dangbei activity gets the order code under the extra "order".
        assertEquals("MJ0001", started.getStringExtra("order"));
        Activity pay = Robolectric.buildActivity(DalsaRiaPayActivity.class, started).setup().get();
        // Feeding the nested activity's result back lets the calling screen finish; the caller
        // then reads its result with back.
        shadow.receiveResult(started, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        return screen;
    }
}
