/*
 * Opens UserCenterActivity for a signed-in user who has paid, and checks that it shows the
 * membership end time and that tapping the first product starts PaymentActivity. The test makes
 * the device login POST itself. It then writes the APK type, channel and session into
 * SharedPrefsUtil and SessionStore before the screen is built. A paid order gives the user an end
 * time to look for. Because the screen fills its views after creation, the test idles the main
 * looper in a loop until the text and the product grid are ready.
 */
package com.mj.tv.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.prefs.SessionStore;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendService;
import standin.StandInServer;

/** The user centre screen against the stand-in backend: the membership end, then a product to payment. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    @Test
    public void showsMembershipEndAndOpensPayment() throws Exception {
        StandInServer.start();
        // No getResponseCode call here; reading the Set-Cookie header makes the connection send
        // the POST.
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.tvstore.example/ott/auth/uc-test-device/MJ_kuyu/xx_tb_bsd").openConnection();
        c.setRequestMethod("POST");
        String cookie = c.getHeaderField("Set-Cookie");
        String sid = cookie.substring("JSESSIONID=".length(), cookie.indexOf(';'));
        SharedPrefsUtil.put(RuntimeEnvironment.getApplication(), "apk_type", "xx_tb_bsd");
        SharedPrefsUtil.put(RuntimeEnvironment.getApplication(), "channel_type", "MJ_kuyu");
        new SessionStore(RuntimeEnvironment.getApplication()).setAuthority(sid, "MJ_kuyu");
        // a paid order (the test's own call) gives the user a product and its end time
        String order = new JSONObject(OttApi.insertOrder("set_apk_12", "xx_tb_bsd", "MJ_kuyu", "userCenterPage",
                "userCenterPageID", "", sid, "")).getString("orderId");
        BackendService.markPaid(order);
        // Reading pEndTime with the same session gives the exact text the screen must show.
        String endTime = new JSONObject(OttApi.fetchUserInfo("xx_tb_bsd", "MJ_kuyu", "0", sid)).getString("pEndTime");
        assertTrue(endTime.length() > 0);

        UserCenterActivity screen = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        TextView time = screen.findViewById(R.id.user_center_mytime_tv);
        GridView products = screen.findViewById(R.id.user_center_product_gv);
        Intent pay = null;
        // Up to 200 rounds of 50 ms, about ten seconds, idling the main looper each round so that
        // posted UI work runs.
        for (int i = 0; i < 200 && pay == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The click happens only once the end time is in the text and the grid has at least
            // one product.
            if (time.getText().toString().contains(endTime) && products.getAdapter() != null && products.getAdapter().getCount() > 0) {
                products.performItemClick(null, 0, 0);
                // The started intent is polled up to 100 times, 20 ms apart, which is about two
                // seconds.
                for (int j = 0; j < 100 && pay == null; j++) {
                    Thread.sleep(20);
                    pay = shadowOf(screen).getNextStartedActivity();
                }
            }
            Thread.sleep(50);
        }
        assertTrue("no payment started", pay != null);
        assertEquals("com.mj.payment.activity.PaymentActivity", pay.getComponent().getClassName());
        assertEquals("userCenterPage", pay.getStringExtra("orderFrom"));
        // Grid position 0 arrives as the number extra, and orderFrom names the user centre page.
        assertEquals(0, pay.getIntExtra("number", -1));
    }
}
