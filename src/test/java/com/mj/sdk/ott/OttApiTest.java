/*
 * Drives OttApi and MJsdkManager.course over HTTP against the server that StandInServer starts for
 * the class, using sessions taken from a device login. Each test signs in a different device id
 * and uses only that session. The tests check how a session identifies its user and how an unknown
 * or missing session is answered with an unlogined key. They also check how a topic's courses are
 * paged through nextPage, and how an order stays unpaid and keeps paid videos refused until
 * BackendService.markPaid changes it.
 */
package com.mj.sdk.ott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mj.sdk.manager.MJsdkManager;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BackendService;
import standin.StandInServer;

/** The backend client as the screens call it, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class OttApiTest {
    private static final String APK = "xx_tb_bsd";
    private static final String CHANNEL = "MJ_kuyu";

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /** The device login that DeviceAuth makes: the session comes back as the JSESSIONID cookie. */
    private static String login(String device) throws Exception {
        // Sends a POST to the auth path, built from the device, channel and APK type; a 200 reply
        // is required before the cookie is read.
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.tvstore.example/ott/auth/" + device + "/"
                + CHANNEL + "/" + APK).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        String cookie = c.getHeaderField("Set-Cookie");
        // Keeps the text between the cookie name and the first semicolon, so JSESSIONID=abc;
        // Path=/ gives abc.
        return cookie.substring("JSESSIONID=".length(), cookie.indexOf(';'));
    }

    @Test
    public void sessionIsSentBackAndAnUnknownOneIsUnlogined() throws Exception {
        String sid = login("test-device-session");
        JSONObject user = new JSONObject(OttApi.fetchUserInfo(APK, CHANNEL, "1", sid));
        // The user code is MJ followed by digits, and a fresh device has no membership, so
        // pEndTime is empty.
        assertTrue(user.getString("uCode").matches("MJ\\d+"));
        assertEquals("", user.getString("pEndTime"));
        // With a different third argument, the same session still gives back the same user code.
        assertEquals(user.getString("uCode"), new JSONObject(OttApi.fetchUserInfo(APK, CHANNEL, "0", sid)).getString("uCode"));

        // An unknown session id still gets a JSON object back, one that carries an unlogined key.
        assertTrue(new JSONObject(OttApi.fetchUserInfo(APK, CHANNEL, "1", "NOSUCHSESSION")).has("unlogined"));
        // A null session gets the same unlogined answer from the video list call.
        assertTrue(new JSONObject(OttApi.fetchUserVideos("g1", APK, null)).has("unlogined"));
    }

    @Test
    public void coursesComePageByPage() throws Exception {
        String sid = login("test-device-pages");
        // The topic's twelve courses come in pages of eight: page 1 holds 8 with hasNext true, and
        // its nextPage value fetches the last 4 with hasNext false.
        JSONObject first = new JSONObject(MJsdkManager.course("zt1001", "1", "8", sid));
        assertEquals(8, first.getJSONArray("result").length());
        assertTrue(first.getBoolean("hasNext"));
        JSONObject second = new JSONObject(MJsdkManager.course("zt1001", first.getString("nextPage"), "8", sid));
        assertEquals(4, second.getJSONArray("result").length());
        assertEquals(false, second.getBoolean("hasNext"));
        // zt1001_v09 is first on page two, so the videos run in order across the pages.
        assertEquals("zt1001_v09", second.getJSONArray("result").getJSONObject(0).getString("sourceid"));
    }

    @Test
    public void orderStaysUnpaidAndPaidVideoIsRefusedUntilPaid() throws Exception {
        String sid = login("test-device-order");
        // Creates a set_apk_12 order from the user centre page; code 0000 comes with both an
        // orderId and an orderCode.
        JSONObject order = new JSONObject(OttApi.insertOrder("set_apk_12", APK, CHANNEL, "userCenterPage",
                "userCenterPageID", "", sid, ""));
        assertEquals("0000", order.getString("code"));
        String orderId = order.getString("orderId");
        // While the order is unpaid, the order state is 0 and the pay-order query by orderCode
        // answers 10001.
        assertEquals(0, new JSONObject(OttApi.checkOrderState(orderId, sid)).getInt("result"));
        assertEquals("10001", new JSONObject(OttApi.queryBestvPayOrder(order.getString("orderCode"))).getString("result"));
        // Unpaid, the grade's video list reports false and zt1001_v05 is refused, while zt1001_v01
        // still returns its video URL field.
        assertEquals("false", new JSONObject(OttApi.fetchUserVideos("g1", APK, sid)).getString("result"));
        assertEquals("false", new JSONObject(OttApi.fetchUserVideo("zt1001_v05", sid)).getString("result"));
        assertTrue(new JSONObject(OttApi.fetchUserVideo("zt1001_v01", sid)).has("qcloud_video_url_05"));

        // markPaid changes only the server's record; every call after it reads the new state,
        // giving order state 1, video list true, v05 playable and a product name on the user.
        BackendService.markPaid(orderId);
        assertEquals(1, new JSONObject(OttApi.checkOrderState(orderId, sid)).getInt("result"));
        assertEquals("true", new JSONObject(OttApi.fetchUserVideos("g1", APK, sid)).getString("result"));
        assertTrue(new JSONObject(OttApi.fetchUserVideo("zt1001_v05", sid)).has("qcloud_video_url_05"));
        assertEquals("年卡", new JSONObject(OttApi.fetchUserInfo(APK, CHANNEL, "1", sid)).getString("pName"));
    }
}
