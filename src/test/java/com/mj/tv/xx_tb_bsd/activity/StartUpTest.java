/*
 * Walks this build's start-up. The launcher MainActivity of xx_tb_bsd starts the store's
 * MainActivity with channel and APK type extras. That activity asks ActivityActivity for a result,
 * and the result it gets back leads to Home_V2_Activity. launch and runStore perform these hops so
 * that each test can run the chain fresh, with a new server from setUp. tearDown sets
 * BackendService.dbAdSwitch back to dbad.json after the test that turns the ad switch on. Other
 * tests cover repeated key presses, a refused phone-state permission, the ad system start and the
 * days-left value stored from the user's end time.
 */
package com.mj.tv.xx_tb_bsd.activity;

import static start.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import com.mj.sdk.net.RequestCodes;
import com.mj.tv.appstore.activity.ActivityActivity;
import com.mj.tv.appstore.activity.Home_V2_Activity;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import standin.BackendService;
import standin.StandInServer;

/** The start-up chain for this build: launcher, store start-up, campaign screen, home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    /**
     * Kept so a test can read the requests the server has answered.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        BackendService.dbAdSwitch = "dbad.json";
    }

    /** Launches the launcher and returns the store start-up's intent (permission granted). */
    private Intent launch() {
        // READ_PHONE_STATE is granted, so the launcher goes on and finishes instead of asking for
        // it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        // The target is the store's MainActivity, which has the same simple name as the launcher
        // but lives in another package.
        Intent store = shadowOf(launcher).getNextStartedActivity();
        assertEquals(com.mj.tv.appstore.activity.MainActivity.class.getName(), store.getComponent().getClassName());
        return store;
    }

    /** Runs the store start-up until it asks for the campaign screen, then hands that screen's result back. */
    private Intent runStore(Intent store) throws Exception {
        com.mj.tv.appstore.activity.MainActivity activity =
                Robolectric.buildActivity(com.mj.tv.appstore.activity.MainActivity.class, store).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // the first start it asks a result for (the launcher's plain start is passed over)
        ShadowActivity.IntentForResult campaign = until(() -> {
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            return started != null && started.requestCode >= 0 ? started : null;
        });
        assertEquals(ActivityActivity.class.getName(), campaign.intent.getComponent().getClassName());
        assertEquals(RequestCodes.REQUEST_CODE.intValue(), campaign.requestCode);

        // Given nothing to show, the campaign screen returns at once.
        Activity screen = Robolectric.buildActivity(ActivityActivity.class, campaign.intent).setup().get();
        assertTrue(screen.isFinishing());
        // The campaign screen's own result code and data are passed back unchanged, as the system
        // would do when it finishes.
        shadow.receiveResult(campaign.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The home screen is started right after the result, and the store activity finishes.
        Intent home = shadow.getNextStartedActivity();
        assertTrue(activity.isFinishing());
        return home;
    }

    @Test
    public void launcherReachesTheHomeScreenThroughTheCampaignScreen() throws Exception {
        Intent store = launch();
        assertEquals("MJ_kuyu", store.getStringExtra("channelType"));
        assertEquals("xx_tb_bsd", store.getStringExtra("apkType"));

        Intent home = runStore(store);
        assertEquals(Home_V2_Activity.class.getName(), home.getComponent().getClassName());
        // Start-up leaves a user code starting with MJ and a device message starting with Android_
        // in the preferences.
        assertTrue(((String) SharedPrefsUtil.get(app, "u_code", "")).startsWith("MJ"));
        assertTrue(String.valueOf(SharedPrefsUtil.get(app, "DEVICEMESSAGE", "")).startsWith("Android_"));
    }

    @Test
    public void keysPressedDuringStartUpOpenTheCampaignScreenOnce() throws Exception {
        com.mj.tv.appstore.activity.MainActivity activity =
                Robolectric.buildActivity(com.mj.tv.appstore.activity.MainActivity.class, launch()).setup().get();
        // The same DPAD_CENTER press is sent twice right after start-up, and only one campaign
        // screen may open.
        KeyEvent ok = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        activity.onKeyDown(ok.getKeyCode(), ok);
        activity.onKeyDown(ok.getKeyCode(), ok);
        int campaigns = 0;
        // 60 rounds of idling plus 50 ms give start-up about three seconds, and every intent
        // started in a round is drained.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (ActivityActivity.class.getName().equals(started.getComponent().getClassName())) {
                    campaigns++;
                }
            }
            Thread.sleep(50);
        }
        assertEquals(1, campaigns);
    }

    @Test
    public void deniedPermissionShowsTheToastAndStays() {
        // READ_PHONE_STATE is denied, so the launcher must ask for it.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // nor may the app write system settings
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(launcher).getLastRequestedPermission().requestedPermissions[0]);
        // The denial arrives with request code 100; the launcher shows the toast and stays open.
        launcher.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("您取消了授权！！！", ShadowToast.getTextOfLatestToast());
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void showResultTrueStartsTheAdSystemAndGoesOn() throws Exception {
        // dbad-on.json makes the ad switch reply show true, and tearDown restores dbad.json.
        BackendService.dbAdSwitch = "dbad-on.json";
        Intent home = runStore(launch());
        assertEquals(Home_V2_Activity.class.getName(), home.getComponent().getClassName());
        // The ad system's start shows up as a /db/schedule request among those the server saw, and
        // the home screen still follows.
        assertTrue(server.requests().toString().contains("/db/schedule"));
    }

    @Test
    public void daysLeftFollowTheUsersEndTime() throws Exception {
        runStore(launch());
        // With no membership, days reads -1.
        assertEquals(-1, SharedPrefsUtil.get(app, "days", -1));

        String uCode = (String) SharedPrefsUtil.get(app, "u_code", "");
        // The end is ten days and one hour from now, formatted with Locale.US in the pattern the
        // backend returns.
        Date end = new Date(System.currentTimeMillis() + 10L * 24 * 3600 * 1000 + 3600 * 1000);
        BackendService.setMembership(uCode, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(end));
        // The whole chain runs again, so start-up reads the new end time.
        runStore(launch());
        // The second start-up stores 10 under days.
        assertEquals(10, SharedPrefsUtil.get(app, "days", -1));
    }
}
