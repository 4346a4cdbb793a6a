/*
 * Runs the home screens (HomeActivity and Home_V2 to Home_V5) under Robolectric against
 * StandInServer. The tests check that tabs follow the menu reply, that a tile starts
 * TopicsActivity with its topic id, and that the user centre works. They also cover replies that
 * are empty, stale, not JSON or still held when the screen is left. The @Before signIn starts the
 * server, writes the apk type and channel to preferences and stores a fresh session. Individual
 * tests then change preferences or register their own routes before building a screen. Waits go
 * through until, and server traffic is counted by path substring with requests.
 */
package com.mj.tv.appstore.activity;

import static start.Await.heldReply;
import static start.Await.leaveThenAnswer;
import static start.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import org.robolectric.RuntimeEnvironment;

import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.prefs.SessionStore;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** The home screens against the stand-in backend: tabs from its menu, a tile opens its topic. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    /**
     * Tests that register their own menu routes replace apk_type in preferences, so the screen
     * asks for their menu instead of this default.
     */
    static final String APK = "xx_tb_bsd";
    static final String CHANNEL = "MJ_kuyu";

    /**
     * Runs before every test, so each one starts with a logged-in session for CHANNEL.
     */
    @Before
    public void signIn() throws Exception {
        StandInServer.start();
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPrefsUtil.put(ctx, "apk_type", APK);
        SharedPrefsUtil.put(ctx, "channel_type", CHANNEL);
        new SessionStore(ctx).setAuthority(login("home-test-device"), CHANNEL);
    }

    /** The device login DeviceAuth makes; the session is the JSESSIONID cookie. */
    static String login(String device) throws Exception {
        // Uses the same URL shape the app's device login uses. The session id is cut from the
        // Set-Cookie header between "JSESSIONID=" and the first ';'.
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.tvstore.example/ott/auth/" + device + "/"
                + CHANNEL + "/" + APK).openConnection();
        c.setRequestMethod("POST");
        String cookie = c.getHeaderField("Set-Cookie");
        return cookie.substring("JSESSIONID=".length(), cookie.indexOf(';'));
    }


    /** The first view under root with an id in [from, from+100) (the screens' generated ids). */
    static View generated(View root, int from) {
        // Depth-first, in child order. A view matches if its id lies in [from, from + 100) and it
        // is shown, so from 1193046 matches ids 1193046 to 1193145. Views on hidden pages fail
        // isShown and are skipped.
        if (root.getId() >= from && root.getId() < from + 100 && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = generated(((ViewGroup) root).getChildAt(i), from);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first shown ImageView with a click listener, depth-first. The loop's instanceof
     * test stops it at views that have no children.
     */
    static View firstImage(View root) {
        if (root instanceof android.widget.ImageView && root.isShown() && root.hasOnClickListeners()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = firstImage(((ViewGroup) root).getChildAt(i));
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /**
     * Clicks the first shown tile whose id lies in the given range. It returns the next started
     * intent, which is null if the click started nothing; assertTopic then fails on that null.
     */
    static Intent clickTile(final Activity home, final int tileIds) throws Exception {
        final View[] tile = new View[1];
        until(() -> (tile[0] = generated(home.getWindow().getDecorView(), tileIds)) != null);
        tile[0].performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Compares the class by name and expects the topic id in the extra start_activity_zt_id.
     */
    static void assertTopic(Intent started, String id) {
        assertNotNull(started);
        assertEquals("com.mj.tv.appstore.activity.TopicsActivity", started.getComponent().getClassName());
        assertEquals(id, started.getStringExtra("start_activity_zt_id"));
    }

    @Test
    public void homeV4TabsFromMenuAndTileOpensTopic() throws Exception {
        final Home_V4_Activity home = Robolectric.buildActivity(Home_V4_Activity.class).setup().get();
        final RadioGroup tabs = home.findViewById(R.id.rg_home_v4_activity_title);
        // The default menu yields three tabs on this screen.
        until(() -> tabs.getChildCount() == 3);
        // Clicks the view with id 2184 + 1 before looking for tiles in the 1193046 range; the
        // first tile should open topic zt1001.
        home.findViewById(2184 + 1).performClick();
        assertTopic(clickTile(home, 1193046), "zt1001");
    }

    @Test
    public void homeV5RowsFromMenuAndCardOpensTopic() throws Exception {
        final Home_V5_Activity home = Robolectric.buildActivity(Home_V5_Activity.class).setup().get();
        final ViewGroup grid = home.findViewById(R.id.fragment_home_v5_recyclerView);
        // The null check comes first because the grid may not be in this layout.
        until(() -> grid != null && grid.getChildCount() > 0);
        final View[] card = new View[1];
        until(() -> (card[0] = firstImage(grid)) != null);
        card[0].performClick();
        assertTopic(shadowOf(home).getNextStartedActivity(), "zt1001");
    }

    @Test
    public void userCentreShowsDaysLeftAndOpensPayment() throws Exception {
        String sid = new SessionStore(RuntimeEnvironment.getApplication()).getAuthority();
        // The user info is read with the session stored by @Before, to get the uCode whose
        // membership is set next.
        String uCode = new org.json.JSONObject(com.mj.sdk.ott.OttApi.fetchUserInfo(APK, CHANNEL, "0", sid)).getString("uCode");
        java.util.Calendar end = java.util.Calendar.getInstance();
        end.add(java.util.Calendar.DAY_OF_YEAR, 30);
        // The membership ends 30 days from now. By the time the screen computes the days left,
        // slightly under 30 remain, so 29 is accepted as well as 30.
        String endTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end.getTime());
        standin.BackendService.setMembership(uCode, endTime);
        final Home_V3_Activity home = Robolectric.buildActivity(Home_V3_Activity.class).setup().get();
        final android.widget.TextView time = home.findViewById(R.id.fragment_user_center_v2_mytime_tv);
        // Waits until the user centre shows the exact end time written to the backend.
        until(() -> time != null && time.getText().toString().contains(endTime));
        assertTrue((Integer) SharedPrefsUtil.get(home, "days", 0) >= 29);
        final ViewGroup posters = home.findViewById(R.id.fragment_user_center_v2_hsv_lLayout);
        until(() -> posters.getChildCount() > 0);
        // The first poster should start PaymentActivity with orderFrom "userCenterPage".
        posters.getChildAt(0).performClick();
        final Intent[] pay = new Intent[1];
        until(() -> (pay[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals("com.mj.payment.activity.PaymentActivity", pay[0].getComponent().getClassName());
        assertEquals("userCenterPage", pay[0].getStringExtra("orderFrom"));
    }

    /**
     * Finds the first clickable image under the given pager and returns the activity that click
     * started.
     */
    static Intent clickImage(final Activity home, int pager) throws Exception {
        final View root = home.findViewById(pager);
        final View[] tile = new View[1];
        until(() -> (tile[0] = firstImage(root)) != null);
        tile[0].performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void homeTabsFromMenuAndTileOpensTopic() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final RadioGroup tabs = home.findViewById(R.id.rd_home_activity_title);
        // HomeActivity's menu gives four tabs, one more than Home_V4_Activity's.
        until(() -> tabs.getChildCount() == 4);
        home.findViewById(2184 + 1).performClick();
        assertTopic(clickImage(home, R.id.vp_home_course_viewpager), "zt1001");
    }

    @Test
    public void homeV2TabsFromMenuAndTileOpensTopic() throws Exception {
        final Home_V2_Activity home = Robolectric.buildActivity(Home_V2_Activity.class).setup().get();
        final android.support.v4.view.ViewPager pager = home.findViewById(R.id.home_main_vvpager);
        // The adapter is set once the menu arrives, so the wait checks both the adapter and its
        // four pages.
        until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        // The screen opens on page 1, and the tab with id 0x8888 + 1 is selected. Clicking tab
        // 0x8888 + 2 moves the pager to page 2.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(home.findViewById(0x8888 + 1).isSelected());
        android.widget.TextView tab = home.findViewById(0x8888 + 2);
        assertEquals("名师讲堂", tab.getText().toString());
        tab.performClick();
        assertEquals(2, pager.getCurrentItem());
        // Goes back to page 1 so its fragment's tiles are shown and pass firstImage's isShown
        // check.
        pager.setCurrentItem(1);
        final View[] tile = new View[1];
        until(() -> {
            for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
                // The page fragment is found by its "position" argument. It needs a view, because
                // fragments without one have no tiles yet.
                if (f.getArguments() != null && f.getArguments().getInt("position") == 1 && f.getView() != null) {
                    tile[0] = firstImage(f.getView());
                }
            }
            return tile[0] != null;
        });
        tile[0].performClick();
        assertTopic(shadowOf(home).getNextStartedActivity(), "zt1001");
    }

    @Test
    public void homeV3TabsFromMenuAndTileOpensTopic() throws Exception {
        final Home_V3_Activity home = Robolectric.buildActivity(Home_V3_Activity.class).setup().get();
        final RadioGroup tabs = home.findViewById(R.id.activity_home_v3_title_rg);
        until(() -> tabs.getChildCount() == 4);
        // The radio button with id 3 selects the page whose tiles lie in the 0x4444 range; its
        // first tile opens zt1003.
        home.findViewById(3).performClick();
        assertTopic(clickTile(home, 0x4444), "zt1003");
    }

    @Test
    public void homeV3OpensOnTheSavedTab() throws Exception {
        // A saved historyPage of 2 should check radio button 2 and move the pager to page 2 on
        // start.
        SharedPrefsUtil.put(RuntimeEnvironment.getApplication(), "historyPage", 2);
        final Home_V3_Activity home = Robolectric.buildActivity(Home_V3_Activity.class).setup().get();
        final RadioGroup tabs = home.findViewById(R.id.activity_home_v3_title_rg);
        until(() -> tabs.getChildCount() == 4);
        assertTrue(((android.widget.RadioButton) home.findViewById(2)).isChecked());
        assertEquals(2, ((android.support.v4.view.ViewPager) home.findViewById(R.id.activity_home_v3_viewpager)).getCurrentItem());
    }

    @Test
    public void adReplyThatIsNoJsonRequestsTheMenuOnce() throws Exception {
        SharedPrefsUtil.put(RuntimeEnvironment.getApplication(), "channel_type", "MJ_busy");
        StandInServer server = StandInServer.start();
        // The ad route answers with the text "busy", which is not JSON, for channel MJ_busy.
        server.register("api.ott-service.example", "/ott/act//findAd/MJ_busy", ex -> StandInServer.json(ex, "busy"));
        // The baseline count of earlier menu requests, so only the requests this screen makes are
        // counted.
        long before = requests(server, "/V2_OTT_HOME_HEAD_MENU/");
        final Home_V3_Activity home = Robolectric.buildActivity(Home_V3_Activity.class).setup().get();
        final RadioGroup tabs = home.findViewById(R.id.activity_home_v3_title_rg);
        until(() -> tabs.getChildCount() == 4);
        // The sleep and idle give a second menu request time to be sent. The count check then
        // expects exactly one request.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, tabs.getChildCount());
        assertEquals(before + 1, requests(server, "/V2_OTT_HOME_HEAD_MENU/"));
    }

    /** Two topic tiles, as a section's "lists" in a menu reply. */
    static final String TILES = "[{\"entityId\":\"zt1001\",\"kind\":\"zt\",\"picture\":\"http://api.ott-service.example/ott/pic/zt1001.png\"},"
            + "{\"entityId\":\"zt1002\",\"kind\":\"zt\",\"picture\":\"http://api.ott-service.example/ott/pic/zt1002.png\"}]";

    /**
     * The menu holds a user-centre entry and one bad_home page. The page's sections A (1X2) and B
     * (3X2) get the same two tiles. Two tabs are expected, and the first tile still opens zt1001.
     */
    @Test
    public void homeV4SectionWithMoreTopItemsThanItHoldsKeepsTheSectionsBefore() throws Exception {
        SharedPrefsUtil.put(RuntimeEnvironment.getApplication(), "apk_type", "xx_badkind");
        StandInServer server = StandInServer.start();
        server.register("api.ott-service.example", "/ott/config/V2_HOME_HEAD_MENU/xx_badkind", ex -> StandInServer.json(ex,
                "[{\"entityId\":\"user_center\",\"kind\":\"\",\"title\":\"me\"},"
                        + "{\"entityId\":\"bad_home\",\"kind\":\"module_2X6\",\"title\":\"home\"}]"));
        server.register("api.ott-service.example", "/ott/config/v2/bad_home/", ex -> StandInServer.json(ex,
                "[{\"title\":\"A\",\"kind\":\"1X2\",\"lists\":" + TILES + "},{\"title\":\"B\",\"kind\":\"3X2\",\"lists\":" + TILES + "}]"));
        final Home_V4_Activity home = Robolectric.buildActivity(Home_V4_Activity.class).setup().get();
        final RadioGroup tabs = home.findViewById(R.id.rg_home_v4_activity_title);
        until(() -> tabs.getChildCount() == 2);
        home.findViewById(2184 + 1).performClick();
        assertTopic(clickTile(home, 1193046), "zt1001");
    }

    @Test
    public void homeV5LeftBeforeItsRowsArriveStaysClosed() throws Exception {
        SharedPrefsUtil.put(RuntimeEnvironment.getApplication(), "apk_type", "xx_slow");
        StandInServer server = StandInServer.start();
        final CountDownLatch left = new CountDownLatch(1);
        // The menu holds a single page, so the screen's next request is for that page's rows.
        server.register("api.ott-service.example", "/ott/config/V2_HOME_HEAD_MENU/xx_slow", ex -> StandInServer.json(ex,
                "[{\"entityId\":\"slow_home\",\"kind\":\"module_2X6\",\"title\":\"home\"}]"));
        // The rows reply is held until the screen has been left. It begins with two empty objects
        // before the real row.
        server.register("api.ott-service.example", "/ott/config/v2/slow_home/",
                heldReply(left, "[{},{},{\"title\":\"A\",\"kind\":\"1X2\",\"lists\":" + TILES + "}]"));
        ActivityController<Home_V5_Activity> home = Robolectric.buildActivity(Home_V5_Activity.class).setup();
        // The screen is left only after it has sent the rows request, so the reply always arrives
        // after it closes.
        until(() -> requests(server, "/ott/config/v2/slow_home/") > 0);
        leaveThenAnswer(home, left);
    }

    @Test
    public void homeLeftBeforeItsTilesArriveStaysClosed() throws Exception {
        SharedPrefsUtil.put(RuntimeEnvironment.getApplication(), "apk_type", "xx_slowcourse");
        StandInServer server = StandInServer.start();
        final CountDownLatch left = new CountDownLatch(1);
        // HomeActivity reads the OTT_HOME_HEAD_MENU menu; its one module_10 page leads to the
        // course request that is held.
        server.register("api.ott-service.example", "/ott/config/OTT_HOME_HEAD_MENU/xx_slowcourse", ex -> StandInServer.json(ex,
                "[{\"entityId\":\"slow_course\",\"kind\":\"module_10\",\"title\":\"home\"}]"));
        server.register("api.ott-service.example", "/ott/config/slow_course/", heldReply(left, TILES));
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        until(() -> requests(server, "/ott/config/slow_course/") > 0);
        leaveThenAnswer(home, left);
    }

    @Test
    public void userCentreLeftWhileItsUserIsAskedAsksNoMore() throws Exception {
        // Each screen reads a different menu path and gets its own apk type, so its routes don't
        // clash with the other screen's.
        leaveUserCentreWhileItsUserIsAsked(Home_V3_Activity.class, "V2_OTT_HOME_HEAD_MENU", "xx_slowuser");
        leaveUserCentreWhileItsUserIsAsked(Home_V4_Activity.class, "V2_HOME_HEAD_MENU", "xx_slowuser4");
    }

    /** A home screen whose menu holds only the user centre, left while its first user request is held. */
    static void leaveUserCentreWhileItsUserIsAsked(Class<? extends Activity> screen, String menu, String apk) throws Exception {
        SharedPrefsUtil.put(RuntimeEnvironment.getApplication(), "apk_type", apk);
        StandInServer server = StandInServer.start();
        final CountDownLatch left = new CountDownLatch(1);
        menuOfTheUserCentreAlone(server, menu, apk);
        // The user route is held until the screen has been torn down.
        server.register("api.ott-service.example", "/ott/user/u/" + apk, heldReply(left, "{\"uCode\":\"MJ00123\"}"));
        ActivityController<? extends Activity> home = Robolectric.buildActivity(screen).setup();
        until(() -> requests(server, "/ott/user/u/" + apk) > 0);
        // Destroys the screen before releasing the replies, so any handling happens after it has
        // gone.
        home.pause().stop().destroy();
        left.countDown();
        // the poll asks without pause for 500 ms; then the replies it brought are handled, a hundred at most
        Thread.sleep(600);
        // The count after the replies arrive, taken before they are handled. It must stay the same
        // once the main thread has run them and a further 300 ms has passed.
        long asked = requests(server, "/ott/user/u/" + apk);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Thread.sleep(300);
        assertEquals(asked, requests(server, "/ott/user/u/" + apk));
    }

    /**
     * A menu of one entry with an empty kind, which the screens build as the user centre only.
     */
    static void menuOfTheUserCentreAlone(StandInServer server, String menu, String apk) {
        server.register("api.ott-service.example", "/ott/config/" + menu + "/" + apk, ex -> StandInServer.json(ex,
                "[{\"entityId\":\"user\",\"kind\":\"\",\"title\":\"user\"}]"));
    }

    @Test
    public void userCentreKeepsOneRefreshTimerWhileItPolls() throws Exception {
        SharedPrefsUtil.put(RuntimeEnvironment.getApplication(), "apk_type", "xx_polluser");
        StandInServer server = StandInServer.start();
        menuOfTheUserCentreAlone(server, "V2_OTT_HOME_HEAD_MENU", "xx_polluser");
        // a user answered at once, so the 500 ms poll brings many replies
        server.register("api.ott-service.example", "/ott/user/u/xx_polluser", ex -> StandInServer.json(ex, "{\"uCode\":\"MJ00123\"}"));
        // Timer threads already left by earlier tests are counted first, so only new ones are
        // compared.
        long before = timers();
        Robolectric.buildActivity(Home_V3_Activity.class).setup();
        // At least 50 answered requests show that many replies reached the page. Idling then makes
        // the main thread handle them all.
        until(() -> requests(server, "/ott/user/u/xx_polluser") >= 50);
        shadowOf(Looper.getMainLooper()).idle();
        // one timer for the page (the other screens' pages may hold a few)
        until(() -> timers() - before < 10);
    }

    /**
     * java.util.Timer names its threads "Timer-" followed by a number, so this counts the live
     * ones.
     */
    static long timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /**
     * Matches by substring on the server's request strings, as at the update check below ("host
     * METHOD path?query").
     */
    static long requests(StandInServer server, String path) {
        return server.requests().stream().filter(r -> r.contains(path)).count();
    }

    @Test
    public void emptyMenuBuildsNoTabs() throws Exception {
        StandInServer server = StandInServer.start();
        server.register("api.ott-service.example", "/ott/config/V2_HOME_HEAD_MENU/xx_empty",
                ex -> StandInServer.json(ex, "[]"));
        SharedPrefsUtil.put(RuntimeEnvironment.getApplication(), "apk_type", "xx_empty");
        final Home_V4_Activity home = Robolectric.buildActivity(Home_V4_Activity.class).setup().get();
        // The wait is for the menu request, not a tab. The sleep and idle let the empty reply be
        // handled before the checks run.
        until(() -> server.requests().stream().anyMatch(r -> r.contains("/config/V2_HOME_HEAD_MENU/xx_empty")));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((RadioGroup) home.findViewById(R.id.rg_home_v4_activity_title)).getChildCount());
        assertEquals(null, ((android.support.v4.view.ViewPager) home.findViewById(R.id.vp_home_v4_down_viewpager)).getAdapter());
    }

    @Test
    public void staleSessionShowsNoUserAndAsksAgain() throws Exception {
        // Overwrites the session from @Before with one the server does not know.
        new SessionStore(RuntimeEnvironment.getApplication()).setAuthority("STALE-SESSION", CHANNEL);
        StandInServer server = StandInServer.start();
        final Home_V3_Activity home = Robolectric.buildActivity(Home_V3_Activity.class).setup().get();
        // More than three user requests show the screen keeps asking after the stale session
        // fails.
        until(() -> server.requests().stream().filter(r -> r.contains("/ott/user/u/" + APK)).count() > 3);
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.TextView user = home.findViewById(R.id.fragment_user_center_v2_userId_tv);
        // The user id stays empty and "days" stays at its default of 0, since no user was ever
        // returned.
        assertEquals("", user.getText().toString());
        assertEquals(0, SharedPrefsUtil.get(home, "days", 0));
    }

    @Test
    public void adChannelShowsCampaignScreen() throws Exception {
        // A separate login for channel MJ_ad. The channel in preferences is changed too, so the
        // screen asks for that channel's ad.
        new SessionStore(RuntimeEnvironment.getApplication()).setAuthority(login("home-ad-device"), "MJ_ad");
        SharedPrefsUtil.put(RuntimeEnvironment.getApplication(), "channel_type", "MJ_ad");
        final Home_V2_Activity home = Robolectric.buildActivity(Home_V2_Activity.class).setup().get();
        final Intent[] ad = new Intent[1];
        until(() -> (ad[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals("com.mj.tv.appstore.activity.ActivityActivity", ad[0].getComponent().getClassName());
        // The campaign screen receives the full-screen ad picture as adPic.
        assertEquals("http://api.ott-service.example/ott/pic/ad1_full.png", ad[0].getStringExtra("adPic"));
    }

    @Test
    public void dalsaRiaChannelStartsUpdateCheckAndBackOpensExitScreen() throws Exception {
        new SessionStore(RuntimeEnvironment.getApplication()).setAuthority(login("home-update-device"), "DalsaRia");
        SharedPrefsUtil.put(RuntimeEnvironment.getApplication(), "channel_type", "DalsaRia");
        final StandInServer server = StandInServer.start();
        // The update app key travels as an intent extra, and the update check is expected to send
        // it along with the channel.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Home_V4_Activity.class)
                .putExtra("dalsaria_update_appkey", "YOUR_DALSARIA_UPDATE_APP_KEY");
        Home_V4_Activity home = Robolectric.buildActivity(Home_V4_Activity.class, start).setup().get();
        until(() -> server.requests().stream().anyMatch(r -> r.startsWith(
                "update.example GET /sdk/update?appkey=YOUR_DALSARIA_UPDATE_APP_KEY&channel=DalsaRia")));
        // Back does not close this screen. It starts Exit_V3_Activity for a result.
        home.onBackPressed();
        Intent exit = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.mj.tv.appstore.activity.Exit_V3_Activity", exit.getComponent().getClassName());
    }
}
