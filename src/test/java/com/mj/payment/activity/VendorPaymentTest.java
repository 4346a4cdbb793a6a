package com.mj.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dalsaria.dangbeipaysdknew.DalsaRiaPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Each vendor pay screen, started as PaymentActivity starts it, runs through its SDK to an unpaid result. */
@RunWith(RobolectricTestRunner.class)
public class VendorPaymentTest {

    static Intent order(Class<? extends Activity> screen) {
        return new Intent().setClassName("com.mj.tv.xx_tb_bsd", screen.getName())
                .putExtra("apkType", "xx_tb_bsd").putExtra("orderId", "1").putExtra("productId", "set_apk_1_1")
                .putExtra("productName", "VIP").putExtra("orderPrice", "9.9").putExtra("orderCode", "MJ0001");
    }

    /** Waits (up to 10 s) until the screen finishes, then returns its "back" value, checking the result code. */
    static int back(Activity screen) throws InterruptedException {
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(screen.isFinishing());
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(BaseActivity.bcB, shadow.getResultCode());
        return shadow.getResultIntent().getIntExtra("back", Integer.MIN_VALUE);
    }

    @Test
    public void shaFaEndsUnpaid() throws Exception {
        Activity screen = Robolectric.buildActivity(ShaFaPaymentActivity.class,
                order(ShaFaPaymentActivity.class).putExtra("shaFaNotifyUrl", "http://api.ott-service.example/notify")).setup().get();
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
        assertEquals(0, back(dangbei(screen)));
    }

    /** Runs the Dangbei pay screen that the given screen started and hands its result back. */
    static Activity dangbei(Activity screen) throws InterruptedException {
        ShadowActivity shadow = shadowOf(screen);
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(50);
            started = shadow.peekNextStartedActivityForResult() == null ? null : shadow.getNextStartedActivity();
        }
        assertEquals(DalsaRiaPayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("MJ0001", started.getStringExtra("order"));
        Activity pay = Robolectric.buildActivity(DalsaRiaPayActivity.class, started).setup().get();
        shadow.receiveResult(started, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        return screen;
    }
}
