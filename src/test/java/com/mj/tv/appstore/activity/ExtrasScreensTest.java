/*
 * Drives the app's extra screens under Robolectric: the exchange code, point card, lottery wheel
 * (as an activity and as a tab), free-trial binding, campaign and exit screens, each served by
 * StandInServer and BackendService. Most tests first call signIn, which does the device login over
 * HTTP and stores the session, apk type, channel and user code in preferences the way the screens
 * read them. Asynchronous work is awaited with waitFor, which advances the main looper and polls a
 * condition. Robolectric records started screens but does not run them, so opened reads the
 * shadow's queue and tests build dialogs such as TurnDialogActivity themselves from the captured
 * intents.
 */
package com.mj.tv.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Await.heldReply;
import static start.Await.leaveThenAnswer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mj.payment.activity.PaymentActivity;
import com.mj.payment.util.JsonParser;
import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.usercenter.TurnLotteryFragment;
import com.mj.tv.appstore.manager.prefs.SessionStore;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.pojo.User;
import com.mj.tv.appstore.util.DateHelper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import standin.BackendService;
import standin.StandInServer;

/** Exchange code, point card, lottery, free trial, campaign and exit screens against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasScreensTest {

    /** A device login as DeviceAuth makes it; keeps the session, channel and the user's code as the start-up does. */
    private static String signIn(String device, String channel) throws Exception {
        // The server has to be running before the connection below is opened, or the login URL
        // goes unanswered.
        StandInServer.start();
        Context ctx = RuntimeEnvironment.getApplication();
        // The apk type in the path is the same "xx_tb_bsd" written to preferences below, so the
        // login and the screens' later requests agree.
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.tvstore.example/ott/auth/" + device + "/"
                + channel + "/xx_tb_bsd").openConnection();
        c.setRequestMethod("POST");
        // Reading a header sends the request. The session id is the text between "JSESSIONID=" and
        // the first ';', so a cookie "JSESSIONID=abc; Path=/" yields "abc". A cookie without ';'
        // makes indexOf return -1 and substring throw.
        String cookie = c.getHeaderField("Set-Cookie");
        String sid = cookie.substring("JSESSIONID=".length(), cookie.indexOf(';'));
        // Screens that read SessionStore send this session and channel with their requests.
        new SessionStore(ctx).setAuthority(sid, channel);
        SharedPrefsUtil.put(ctx, "apk_type", "xx_tb_bsd");
        SharedPrefsUtil.put(ctx, "channel_type", channel);
        // The user info is fetched with the fresh session, and its uCode is stored under "u_code"
        // and also returned to the caller.
        String uCode = JsonParser.fromJson(OttApi.fetchUserInfo("xx_tb_bsd", channel, "1", sid), User.class).getuCode();
        SharedPrefsUtil.put(ctx, "u_code", uCode);
        return uCode;
    }

    /**
     * Polls for up to 200 rounds, about ten seconds of real time, then fails. Each round first
     * idles the main looper by 50 ms so callbacks posted from background threads run before the
     * check. The real 50 ms sleep then gives those threads time to finish their network calls.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The next screen the activity opened with the given pageType (others it opened are passed over), or null. */
    private static Intent opened(Activity a, String pageType) {
        // getNextStartedActivity removes each intent it returns. Intents passed over here are
        // lost, and a second call for the same pageType finds nothing unless the screen started it
        // again. The loop ends with null once the queue is empty.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (pageType.equals(i.getStringExtra("pageType"))) {
                return i;
            }
        }
        return null;
    }

    /**
     * The view must exist in the layout; a missing id makes findViewById return null and this
     * throws.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Covers both branches of the redeem button: empty fields show an error, and a known card with
     * its password shows the success page with the new end date.
     */
    @Test
    public void exchangeCodeRefusesAnEmptyFieldAndRedeemsAValidCard() throws Exception {
        signIn("extras-exchange", "MJ_kuyu");
        // Registers card EX9001 with password 654321 worth 30 days; the expected end date below is
        // built from the same 30.
        BackendService.addExchangeCard("EX9001", "654321", 30);
        final ChangeCodeActivity a = Robolectric.buildActivity(ChangeCodeActivity.class).setup().get();
        final TextView error = a.findViewById(R.id.change_code_error_tv);

        // With both fields empty, the error text is set during the click itself, so the assertion
        // needs no wait.
        a.findViewById(R.id.change_code_tv_change_btn_1).performClick();
        assertEquals("兑换码为空，请输入兑换码！！", error.getText().toString());

        type(a, R.id.change_code_et_code_1, "EX9001");
        type(a, R.id.change_code_et_passwd_1, "654321");
        a.findViewById(R.id.change_code_tv_change_btn_1).performClick();
        // The redeem request runs off the main thread, so the test waits for the success
        // background to become visible.
        waitFor(() -> shown(a, R.id.change_code_bg_2));
        // The expected date is today plus the card's 30 days in yyyy-MM-dd. Only a prefix is
        // compared, because the label's text goes on after the date.
        String end = DateHelper.formatDate(DateHelper.addDays(new Date(), 30), "yyyy-MM-dd");
        assertTrue(((TextView) a.findViewById(R.id.change_code_time_tv_2)).getText().toString().startsWith("有效体验时间为：" + end));
        assertEquals(View.GONE, error.getVisibility());

        // Leaving after a redeem sets result code 1000 with extra "back" = -1, which the calling
        // screen receives.
        a.onBackPressed();
        ShadowActivity shadow = shadowOf(a);
        assertEquals(1000, shadow.getResultCode());
        assertEquals(-1, shadow.getResultIntent().getIntExtra("back", 0));
    }

    @Test
    public void pointCardShowsItsPrizeThenTakesThePhoneNumber() throws Exception {
        // No sign-in is needed here; the point card screen only needs the server to answer.
        StandInServer.start();
        final DalsaRiaActivityActivity a = Robolectric.buildActivity(DalsaRiaActivityActivity.class).setup().get();
        // The same field takes the card number now and the phone number later; the label beside it
        // changes between the two steps.
        type(a, R.id.activity_dalsaria_card, "90000003");
        a.findViewById(R.id.activity_dalsaria_tv).performClick();
        // peek leaves the queued intent in place, so the get call below still returns it.
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult prize = shadowOf(a).getNextStartedActivityForResult();

        // The prize screen (type 2: no payment) closes with the result the card screen waits for.
        DalsaRiaActivityPrizePopActivity pop = Robolectric.buildActivity(DalsaRiaActivityPrizePopActivity.class, prize.intent).setup().get();
        assertEquals("奖品为：学习礼包", ((TextView) pop.findViewById(R.id.activity_activity_pieze_dalsaria_pop_tv)).getText().toString());
        pop.findViewById(R.id.exit_start_tv).performClick();
        assertTrue(pop.isFinishing());
        // Hands the pop's result code back to the card screen as Android would. That callback is
        // what switches the card screen to asking for a phone number.
        shadowOf(a).receiveResult(prize.intent, shadowOf(pop).getResultCode(), null);
        assertEquals("手机号码：", ((TextView) a.findViewById(R.id.activity_dalsaria_text_tv)).getText().toString());

        type(a, R.id.activity_dalsaria_card, "13800138000");
        a.findViewById(R.id.activity_dalsaria_tv).performClick();
        // Submitting the phone number closes the screen once the backend answers, and its success
        // layout is expected to be visible.
        waitFor(a::isFinishing);
        assertTrue(shown(a, R.id.activity_dalsaria_success_llayout));
        // A second update of the same card with a different number is expected to be answered with
        // resultCode "0002", which shows the first binding was recorded.
        assertEquals("0002", new JSONObject(OttApi.updatePointCard("90000003", "13800138001", "")).getString("resultCode"));
    }

    @Test
    public void lotteryDrawsWhileChancesLastThenOffersMore() throws Exception {
        // The device id is unique to this test, so the backend starts it with three draws; the
        // first wait checks that count.
        signIn("extras-lottery", "MJ_kuyu");
        final TurnActivity a = Robolectric.buildActivity(TurnActivity.class).setup().get();
        final TextView count = a.findViewById(R.id.act_tv_turn_lottery_num);
        waitFor(() -> count.getText().toString().equals("3"));

        a.findViewById(R.id.act_iv_pointer_image).performClick();
        waitFor(() -> count.getText().toString().equals("2"));
        // Creates the dialog that the first draw opened with pageType "click"; the draws that
        // follow run after it exists.
        Robolectric.buildActivity(TurnDialogActivity.class, opened(a, "click")).setup();
        // Takes the count from 1 down to 0, one draw per pass. The copy into a final local lets
        // the lambda read the current value.
        for (int left = 1; left >= 0; left--) {
            final String expected = "" + left;
            a.findViewById(R.id.act_iv_pointer_image).performClick();
            waitFor(() -> count.getText().toString().equals(expected));
        }
        // With no chances left, the click opens the "null_num" screen instead of drawing.
        a.findViewById(R.id.act_iv_pointer_image).performClick();
        waitFor(() -> opened(a, "null_num") != null);

        // Empties the started-activity queue before clicking the get-more button.
        shadowOf(a).clearNextStartedActivities();
        a.findViewById(R.id.act_iv_turn_get_num_btn).performClick();
        // The get-more button starts PaymentActivity for a result with request code 1000.
        ShadowActivity.IntentForResult pay = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(1000, pay.requestCode);
    }

    /** The lottery tab as a home screen's pager holds it, with the signed-in session. */
    private static FragmentActivity lotteryTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TurnLotteryFragment tab = new TurnLotteryFragment();
        Bundle args = new Bundle();
        args.putString("JSESSIONID", new SessionStore(host).getAuthority());
        tab.setArguments(args);
        // commitNow attaches the fragment at once, so its views can be found as soon as this
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return host;
    }

    @Test
    public void lotteryTabPassesTheRulePictureAndTheDrawToThePrizeDialog() throws Exception {
        signIn("extras-lottery-tab", "MJ_kuyu");
        // Changed after sign-in so the tab picks its rule picture by this apk type; the assertion
        // below expects the picture ending in turn_rule_rjb.png.
        SharedPrefsUtil.put(RuntimeEnvironment.getApplication(), "apk_type", "xx_tb_rjb");
        FragmentActivity host = lotteryTab();
        final TextView count = host.findViewById(R.id.tv_turn_lottery_num);
        waitFor(() -> count.getText().toString().equals("1"));
        host.findViewById(R.id.iv_turn_rule_btn).performClick();
        // opened consumes the queue up to the rule screen's intent.
        assertTrue(opened(host, "rule").getStringExtra("ruleimg").endsWith("/turn_rule_rjb.png"));

        host.findViewById(R.id.iv_pointer_image).performClick();
        Robolectric.buildActivity(TurnDialogActivity.class, opened(host, "click")).setup();
        // The wheel's animation plays out, then the prize dialog opens with the draw's record id.
        final Intent[] prize = new Intent[1];
        // A lambda cannot assign a local, so the intent is kept in a one-element array for use
        // after the wait.
        waitFor(() -> (prize[0] = opened(host, "winning")) != null);
        // Built from the real "winning" intent so the dialog loads the draw's record. It should
        // show the virtual-prize layout with the end time the backend returns.
        TurnDialogActivity dialog = Robolectric.buildActivity(TurnDialogActivity.class, prize[0]).setup().get();
        assertTrue(shown(dialog, R.id.winnint_vcirtual_llayout));
        assertEquals("2027-01-01", ((TextView) dialog.findViewById(R.id.tv_act_endtime)).getText().toString());
    }

    @Test
    public void drawWhoseAnimationFailsToLoadStillShowsThePrize() throws Exception {
        signIn("extras-lottery-nogif", "MJ_kuyu");
        // The apk type "xx_tb_nogif" is meant to make the wheel's animation fail to load, as the
        // test name says. The wait below then checks that the prize screen opens anyway.
        SharedPrefsUtil.put(RuntimeEnvironment.getApplication(), "apk_type", "xx_tb_nogif");
        final TurnActivity a = Robolectric.buildActivity(TurnActivity.class).setup().get();
        final TextView count = a.findViewById(R.id.act_tv_turn_lottery_num);
        waitFor(() -> count.getText().toString().equals("2"));
        // The "click" dialog here is built from a bare intent rather than one captured from the
        // screen.
        Robolectric.buildActivity(TurnDialogActivity.class, new Intent().putExtra("pageType", "click")).setup();
        a.findViewById(R.id.act_iv_pointer_image).performClick();
        waitFor(() -> opened(a, "winning") != null);

        // the same on the lottery tab
        final FragmentActivity host = lotteryTab();
        final TextView tabCount = host.findViewById(R.id.tv_turn_lottery_num);
        waitFor(() -> tabCount.getText().toString().equals("1"));
        Robolectric.buildActivity(TurnDialogActivity.class, new Intent().putExtra("pageType", "click")).setup();
        host.findViewById(R.id.iv_pointer_image).performClick();
        waitFor(() -> opened(host, "winning") != null);
    }

    @Test
    @Config(qualifiers = "w2048dp-h1536dp-mdpi")
    public void lotteryTabOnALargeScreenHasTheTallBackground() throws Exception {
        signIn("extras-lottery-large", "MJ_kuyu");
        FragmentActivity host = lotteryTab();
        assertEquals(R.drawable.turn_bg,
                shadowOf(host.findViewById(R.id.fragment_turn_llayout_bg).getBackground()).getCreatedFromResId());
    }

    @Test
    public void prizeDialogClosedBeforeItsQrCodeArrives() throws Exception {
        signIn("extras-prize-closed", "MJ_kuyu");
        // start() returns the server so the test can register a held route and read the requests
        // it has received.
        StandInServer server = StandInServer.start();
        final CountDownLatch closed = new CountDownLatch(1);
        // The QR reply is held until the latch counts down, so the dialog can be closed while its
        // request is still open.
        server.register("api.ott-service.example", "/ott/comm/qr/create",
                heldReply(closed, "{\"code\":\"0000\",\"oneqr_code_url\":\"http://api.ott-service.example/ott/pic/qr.png\"}"));
        Intent prize = new Intent().putExtra("pageType", "winning").putExtra("activityId", "1")
                .putExtra("activityListId", "1").putExtra("prize_level", "1");
        ActivityController<TurnDialogActivity> dialog = Robolectric.buildActivity(TurnDialogActivity.class, prize).setup();
        // Waits until the dialog has actually asked for its QR code before closing it.
        waitFor(() -> server.requests().stream().anyMatch(r -> r.contains("/ott/comm/qr/create")));
        dialog.get().findViewById(R.id.iv_act_turn_x).performClick();
        // leaveThenAnswer is given the dialog's controller and the latch, so the held QR reply
        // goes out only after the dialog has been closed.
        leaveThenAnswer(dialog, closed);
    }

    @Test
    public void freeTrialBindShowsTheTrialPeriod() throws Exception {
        // The MJ_free channel is signed in for this test, and the free-channel lookup below uses
        // that channel.
        signIn("extras-free", "MJ_free");
        // The trial length is asked from the backend the way a caller of this screen would, then
        // passed in as the "deadline" extra.
        int deadline = new JSONObject(OttApi.fetchFreeChannelApk("xx_tb_bsd", "MJ_free")).getInt("deadline");
        final FreeChannelApkActivity a = Robolectric.buildActivity(FreeChannelApkActivity.class,
                new Intent().putExtra("deadline", deadline)).setup().get();
        type(a, R.id.free_channel_apk_phoneNum, "13900139000");
        a.findViewById(R.id.free_channel_apk_sendCode_tv).performClick();
        // The backend records the code it sends to each number. Reading it back lets the test type
        // a code that passes verification.
        waitFor(() -> BackendService.sentCode("13900139000") != null);
        type(a, R.id.free_channel_apk_vCodeNum, BackendService.sentCode("13900139000"));
        a.findViewById(R.id.free_channel_apk_ok_tv).performClick();
        waitFor(() -> shown(a, R.id.free_channel_apk_verify_ok_llayout));
        // The expected end date is today plus deadline days. The test looks for it after "--- "
        // anywhere in the text.
        String end = DateHelper.formatDate(DateHelper.addDays(new Date(), deadline), "yyyy-MM-dd");
        assertTrue(((TextView) a.findViewById(R.id.free_channel_apk_verify_ok_tv)).getText().toString().contains("--- " + end));
    }

    @Test
    public void campaignReturnsAtOnceWithNothingToShow() {
        // Only create() runs. Without adPic, btnPic or productId extras the screen finishes inside
        // onCreate with result 999.
        ActivityActivity a = Robolectric.buildActivity(ActivityActivity.class,
                new Intent().putExtra("dalsaria_update_appkey", "YOUR_UPDATE_APPKEY")).create().get();
        assertTrue(a.isFinishing());
        assertEquals(999, shadowOf(a).getResultCode());
    }

    @Test
    public void campaignButtonOpensPaymentAndBackReturns999() {
        // productId is expected to become the payment screen's entityId.
        Intent intent = new Intent().putExtra("adPic", "http://api.ott-service.example/ott/pic/ad.png")
                .putExtra("btnPic", "http://api.ott-service.example/ott/pic/ad_btn.png").putExtra("productId", "set_apk_1_1");
        ActivityActivity a = Robolectric.buildActivity(ActivityActivity.class, intent).setup().get();
        a.findViewById(R.id.activity_activity_btn).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("set_apk_1_1", pay.getStringExtra("entityId"));
        assertTrue(!a.isFinishing());
        // Pressing back with the screen still open sets result 999.
        a.onBackPressed();
        assertEquals(999, shadowOf(a).getResultCode());
    }

    @Test
    public void exitScreensStayWithMinusOneAndLeaveWithZero() throws Exception {
        signIn("extras-exit", "MJ_kuyu");
        final ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        final LinearLayout kf = exit.findViewById(R.id.exit_qq_tv_llayout);
        // The customer-service lines are added from the backend's reply, so the test waits for the
        // one child the reply holds.
        waitFor(() -> kf.getChildCount() == 1);
        assertEquals("客服QQ：800000001", ((TextView) kf.getChildAt(0)).getText().toString());
        exit.findViewById(R.id.exit_start_tv).performClick();
        // Staying in the app sets result -1.
        assertEquals(-1, shadowOf(exit).getResultCode());

        Exit_V2_Activity v2 = Robolectric.buildActivity(Exit_V2_Activity.class).setup().get();
        v2.findViewById(R.id.exit_v2_start_tv).performClick();
        assertTrue(v2.isFinishing());
        assertEquals(-1, shadowOf(v2).getResultCode());

        final Exit_V3_Activity v3 = Robolectric.buildActivity(Exit_V3_Activity.class).setup().get();
        waitFor(() -> ((LinearLayout) v3.findViewById(R.id.exit_3_llayout_kf_pic)).getChildCount() == 1);
        v3.findViewById(R.id.exit_3_exit_tv).performClick();
        assertTrue(v3.isFinishing());
        // Confirming exit sets result 0 and clears the stored session, so getAuthority returns
        // null afterwards.
        assertEquals(0, shadowOf(v3).getResultCode());
        assertNull(new SessionStore(v3).getAuthority());
    }
}
