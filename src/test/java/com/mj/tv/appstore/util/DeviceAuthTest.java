/*
 * Signs a device in through DeviceAuth inside a BaseActivity, then checks where the session is
 * kept and what DateHelper makes of a member's end time. signedIn stores the channel and APK type
 * first, and then authenticate returns the session id. The first test reads that id straight from
 * the preference file and through a second screen's SessionStore, then clears it with clear3. The
 * second test sets an end time 30 days ahead through BackendService. It then checks that
 * daysBetween counts whole days across month and year ends and gives negative counts for past
 * dates.
 */
package com.mj.tv.appstore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.mj.payment.util.JsonParser;
import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.activity.BaseActivity;
import com.mj.tv.appstore.manager.prefs.SessionStore;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.pojo.User;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendService;
import standin.StandInServer;

/** The device sign-in the screens run, the session it leaves in the store, and the days left it leads to. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAuthTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    private static BaseActivity signedIn() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SharedPrefsUtil.put(activity, "channel_type", "MJ_kuyu");
        SharedPrefsUtil.put(activity, "apk_type", "xx_tb_bsd");
        String sid = new DeviceAuth(activity).authenticate();
        assertNotNull(sid);
        return activity;
    }

    @Test
    public void sessionIsKeptForEveryScreenAndForgottenOnExit() {
        BaseActivity activity = signedIn();
        // The session is kept under SESSION_ID in the 3JIDI_APP_STORE preference file, opened with
        // mode 0, the private mode.
        String sid = activity.getSharedPreferences("3JIDI_APP_STORE", 0).getString("SESSION_ID", null);
        // A screen opened afterwards reads the same session through its own store.
        SessionStore store = new SessionStore(Robolectric.buildActivity(BaseActivity.class).setup().get());
        assertEquals(sid, store.getAuthority());
        assertEquals("MJ_kuyu", store.getChannel());
        User user = JsonParser.fromJson(OttApi.fetchUserInfo("xx_tb_bsd", "MJ_kuyu", "1", store.getAuthority()), User.class);
        assertNotNull(user.getuCode());

        // clear3 removes the session but leaves apk_type in place.
        SharedPrefsUtil.clear3(activity);
        assertNull(store.getAuthority());
        assertEquals("xx_tb_bsd", SharedPrefsUtil.get(activity, "apk_type", ""));
    }

    @Test
    public void daysLeftComeFromTheMembersEndTime() throws Exception {
        BaseActivity activity = signedIn();
        String sid = new SessionStore(activity).getAuthority();
        User user = JsonParser.fromJson(OttApi.fetchUserInfo("xx_tb_bsd", "MJ_kuyu", "1", sid), User.class);
        // The end time is 30 days from now, written in the pattern that parseDate reads back.
        String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(DateHelper.addDays(new Date(), 30));
        BackendService.setMembership(user.getuCode(), end);
        user = JsonParser.fromJson(OttApi.fetchUserInfo("xx_tb_bsd", "MJ_kuyu", "1", sid), User.class);
        // The result is 30 even though moments pass between the two new Date calls, so elapsed
        // time does not take a day off the count.
        assertEquals(30, DateHelper.daysBetween(new Date(), DateHelper.parseDate(user.getpEndTime())));

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Dates across a year end: 2026-12-30 to 2027-01-02 is 3.
        assertEquals(3, DateHelper.daysBetween(day.parse("2026-12-30"), DateHelper.parseDate("2027-01-02")));
        // An end before the start is negative; 08:00 on the day before counts as -1, so whole
        // calendar days are counted.
        assertEquals(-1, DateHelper.daysBetween(day.parse("2027-01-02"), DateHelper.parseDate("2027-01-01 08:00:00")));
        // an end time in an earlier year than today (it used to loop for ever)
        assertEquals(-3, DateHelper.daysBetween(day.parse("2027-01-02"), DateHelper.parseDate("2026-12-30")));
        // An empty end time parses to null.
        assertNull(DateHelper.parseDate(""));
    }
}
