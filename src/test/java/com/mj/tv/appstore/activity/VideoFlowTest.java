/*
 * Follows a topic through its course list to VideoAuthActivity, the gate that sends a video to a
 * player or to payment, and then checks PlayerActivity's viewing budget. Before each test, a
 * BaseActivity hosts the DeviceAuth sign-in, the user's code is stored as u_code and
 * BackendService clears the membership. Every test therefore starts as a signed-in user without
 * membership. The gate helper builds VideoAuthActivity with a video id, the grade g1 and a free
 * flag, and returns the first intent it starts. The tests check that intent's target class, URL or
 * extras, and results that arrive later are waited for through until.
 */
package com.mj.tv.appstore.activity;

import static start.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.mj.app.player.IjkPlayerActivity;
import com.mj.app.player.PlayerActivity;
import com.mj.payment.activity.PaymentActivity;
import com.mj.payment.util.JsonParser;
import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.prefs.SessionStore;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.pojo.User;
import com.mj.tv.appstore.util.DeviceAuth;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;


import standin.BackendService;
import standin.StandInServer;

/** A topic's course list, the video gate (free, unpaid, member) and the player's viewing budget. */
@RunWith(RobolectricTestRunner.class)
public class VideoFlowTest {
    /**
     * Prefix of each play URL; the video id plus _hd.mp4 is appended to it to give the playerURL
     * extra.
     */
    private static final String MEDIA = "http://api.ott-service.example/ott/media/";
    private Activity base;
    private String uCode;
    /**
     * The last gate built, kept so a test can deliver the payment result to it and check whether
     * it finishes.
     */
    private VideoAuthActivity gate;

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void signIn() {
        base = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SharedPrefsUtil.put(base, "channel_type", "MJ_kuyu");
        SharedPrefsUtil.put(base, "apk_type", "xx_tb_bsd");
        // authenticate returns the session id and leaves it in SessionStore, where the next line's
        // fetchUserInfo reads it.
        assertNotNull(new DeviceAuth(base).authenticate());
        User user = JsonParser.fromJson(OttApi.fetchUserInfo("xx_tb_bsd", "MJ_kuyu", "1",
                new SessionStore(base).getAuthority()), User.class);
        uCode = user.getuCode();
        SharedPrefsUtil.put(base, "u_code", uCode);
        // An empty end time means no membership, the same as for a fresh device.
        BackendService.setMembership(uCode, "");
    }


    private static Intent next(final Activity from) throws Exception {
        // Waits for the next intent the activity starts, such as the gate's choice of player or
        // payment.
        return until(() -> shadowOf(from).getNextStartedActivity());
    }

    private Intent gate(String videoId, boolean free) throws Exception {
        Intent intent = new Intent(base, VideoAuthActivity.class)
                .putExtra("course_play_video_id", videoId)
                .putExtra("course_play_grade_id", "g1")
                .putExtra("IS_FREE", free);
        gate = Robolectric.buildActivity(VideoAuthActivity.class, intent).setup().get();
        Intent started = next(gate);
        // The gate is still open after starting its target.
        assertFalse(gate.isFinishing());
        return started;
    }

    @Test
    public void topicOpensItsCourseListAndACourseOpensTheGate() throws Exception {
        Activity topics = Robolectric.buildActivity(TopicsActivity.class,
                new Intent(base, TopicsActivity.class).putExtra("start_activity_zt_id", "zt1001")).setup().get();
        // TopicsActivity, given only a topic id, starts the course details screen without any
        // input.
        Intent details = next(topics);
        assertEquals(CourseDatails_V2_Activtiy.class.getName(), details.getComponent().getClassName());

        final Activity list = Robolectric.buildActivity(CourseDatails_V2_Activtiy.class, details).setup().get();
        // The grid and its adapter appear only after loading, so the view is polled until it holds
        // items.
        final GridView grid = until(() -> {
            GridView g = list.findViewById(R.id.fragment_course_datails_gv_v2);
            return g != null && g.getAdapter() != null && g.getAdapter().getCount() > 0 ? g : null;
        });
        // The topic holds 12 courses, the same total that arrives as 8 plus 4 when paged.
        assertEquals(12, grid.getAdapter().getCount());
        // Clicking the first item sends zt1001_v01 with grade g1 to the gate.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent video = next(list);
        assertEquals(VideoAuthActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("zt1001_v01", video.getStringExtra("course_play_video_id"));
        assertEquals("g1", video.getStringExtra("course_play_grade_id"));
    }

    @Test
    public void freeVideoReachesThePlayerWithItsUrl() throws Exception {
        Intent player = gate("zt1001_v01", true);
        assertEquals(IjkPlayerActivity.class.getName(), player.getComponent().getClassName());
        // A free video goes to IjkPlayerActivity, with playerURL built as MEDIA + id + _hd.mp4.
        assertEquals(MEDIA + "zt1001_v01_hd.mp4", player.getStringExtra("playerURL"));
    }

    @Test
    public void paidVideoWithoutMembershipReachesPayment() throws Exception {
        // A paid video for a user without membership leads to PaymentActivity, and the APK type is
        // passed along.
        Intent pay = gate("zt1001_v03", false);
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("xx_tb_bsd", pay.getStringExtra("apkType"));
        // The gate waits for the payment's result: unpaid closes it.
        shadowOf(gate).receiveResult(pay, 0, null);
        // Result code 0 with no data counts as unpaid, and the gate finishes.
        assertTrue(gate.isFinishing());
    }

    @Test
    public void staleSessionSignsInAgainOnceAndGoesOn() throws Exception {
        // An unknown session id makes the gate's first calls come back unlogined; the gate must
        // recover and still reach payment.
        new SessionStore(base).setAuthority("STALE", "MJ_kuyu");
        Intent pay = gate("zt1001_v03", false);
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
    }

    @Test
    public void paidResultFromPaymentPlaysTheVideo() throws Exception {
        Intent pay = gate("zt1001_v03", false);
        // The membership exists on the server before the result arrives.
        BackendService.setMembership(uCode, "2099-01-01 00:00:00");
        // Result code bcB from the payment BaseActivity, with back set to -1 in the data, is the
        // paid answer that sends the gate on to the player.
        shadowOf(gate).receiveResult(pay, com.mj.payment.activity.BaseActivity.bcB, new Intent().putExtra("back", -1));
        assertEquals(IjkPlayerActivity.class.getName(), next(gate).getComponent().getClassName());
    }

    @Test
    public void paidVideoPlaysForAMember() throws Exception {
        BackendService.setMembership(uCode, "2099-01-01 00:00:00");
        // With play_video_line_type set to 1, a member's paid video goes to PlayerActivity instead
        // of the IjkPlayerActivity seen in the other tests.
        SharedPrefsUtil.put(base, "play_video_line_type", 1);
        Intent player = gate("zt1001_v03", false);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(MEDIA + "zt1001_v03_hd.mp4", player.getStringExtra("playerURL"));
    }

    @Test
    public void viewingBudgetEndsPlayback() throws Exception {
        String url = MEDIA + "zt1001_v01_hd.mp4";
        // Registers a 600000 ms media entry for the URL so that the player's MediaPlayer can
        // prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
        // videoTime holds the viewing budget that the player counts against.
        SharedPrefsUtil.put(base, "videoTime", 2);
        ActivityController<PlayerActivity> screen = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(base, PlayerActivity.class).putExtra("playerURL", url)).setup();
        final PlayerActivity player = screen.get();
        // The budget holds while the player is in the background.
        screen.pause();
        // 2.5 s pass while the player is paused; after the looper has run, no dialog is shown.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        screen.resume();
        // After the resume, the budget runs out and an AlertDialog appears.
        AlertDialog dialog = until(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        // Home and back after the budget has stopped the player.
        screen.pause().resume();
        // Confirming the dialog finishes the player with result code 777.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());
        assertEquals(777, shadowOf(player).getResultCode());
    }
}
