/*
 * Exercises the account screens through their views under Robolectric, with a fresh
 * StandInServer.start() before each test. The tests type into EditTexts by id, click buttons and
 * follow each started activity by building it from the recorded intent. Waiting goes through
 * until, which idles the main looper while network answers arrive. The three paths are
 * phone-number validation on login, a two-step sign-up that finishes the login screen, and a
 * nickname change on the account manager after a third-party login.
 */
package com.pridelix.wspay.ui.account;

import static start.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pridelix.wspay.R;
import com.pridelix.wspay.model.account.AccountController;
import com.pridelix.wspay.model.account.AccountIdToken;
import com.pridelix.wspay.model.net.ResultCallback;

import org.junit.Before;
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
public class AccountScreensTest {

    @Before
    public void server() {
        StandInServer.start();
    }

    /**
     * Sets the field's text directly, with no focus change or key events.
     */
    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void badPhoneNumberRefusedOnLogin() {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        // This number has only 10 digits and starts with 2, and it must be refused before any
        // request is made.
        type(login, R.id.edt_account_id, "2380013800");
        type(login, R.id.edt_account_key, "abc123");
        login.findViewById(R.id.btn_account_login).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // No dialog appeared at all, so the click stopped at the toast.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void signUpInTwoStepsLogsIn() throws Exception {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        // The submit link starts the first sign-up screen, which is built from the intent the
        // login screen recorded.
        login.findViewById(R.id.tv_account_submit).performClick();
        final AccountSubmitActivity step1 = Robolectric.buildActivity(AccountSubmitActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        // Eight digits from nanoTime follow 139, zero-padded: a remainder of 1234 gives
        // 13900001234, an 11-digit number. The number changes between runs, so each run signs up a
        // phone the server has not seen before.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);
        type(step1, R.id.edt_account_id, phone);
        step1.findViewById(R.id.btn_account_ok).performClick();
        // until returns the popped intent as soon as the confirm click leads to a started
        // activity.
        Intent next = until(() -> shadowOf(step1).getNextStartedActivity());
        assertEquals(phone, next.getStringExtra("id"));
        AccountSubmit2Activity step2 = Robolectric.buildActivity(AccountSubmit2Activity.class, next).setup().get();
        // The first field on step 2 takes the code that WsPayService.smsCode gives for this phone,
        // not a fixed value.
        type(step2, R.id.edt_account_id, WsPayService.smsCode(phone));
        type(step2, R.id.edt_account_key, "abc123");
        step2.findViewById(R.id.btn_account_ok).performClick();
        until(() -> login.isFinishing());
        assertTrue(step2.isFinishing());
        // When step 2 succeeds, both screens finish, and the login screen sets result code 2.
        assertEquals(2, shadowOf(login).getResultCode());
    }

    @Test
    public void nicknameChangedOnAccountManager() throws Exception {
        final List<AccountIdToken> session = new ArrayList<>();
        // A third-party login is done first, so the account manager has a signed-in session to
        // load.
        AccountController.thirdPartyLogin(RuntimeEnvironment.getApplication(), new ResultCallback<AccountIdToken>() {
            @Override
            public void onSuccess(AccountIdToken token) {
                session.add(token);
            }

            @Override
            public void onError(int errorType, Exception error) {
            }
        });
        until(() -> !session.isEmpty());
        final AccountManagerActivity manager = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        // The content block becomes visible only once the account data has loaded.
        until(() -> manager.findViewById(R.id.ll_account_content).getVisibility() == View.VISIBLE);
        final TextView nickname = manager.findViewById(R.id.tv_account_nickname);
        nickname.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_nickname)).setText("小明");
        dialog.findViewById(R.id.btn_commit).performClick();
        // The label is updated only after the commit is answered, so the test waits until it
        // contains the new name.
        until(() -> nickname.getText().toString().contains("小明"));
    }
}
