/*
 * Checks two login paths of the SDK's session helper under Robolectric: the visitor option in the
 * login-options dialog, and a saved phone account that the server refuses. initSdk is shared with
 * other tests. It starts the server, builds a plain host activity and waits for the SDK's init
 * callback, so every test begins with an initialised helper. Login outcomes land in a one-slot
 * result array that the shared callback writes, and the tests poll that slot until it is filled.
 */
package com.obrilor.sdk.session;

import static start.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.account.R;
import com.obrilor.sdk.internal.ui.BaseActivity;
import com.obrilor.sdk.session.callback.InitCallback;
import com.obrilor.sdk.session.callback.LoginCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import app.account.core.AccountStore;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FunSdkHelperTest {
    private Activity activity;
    /**
     * A one-element array, so the anonymous callback can write to it; it stays null until a login
     * callback runs.
     */
    private final String[] result = new String[1];

    private final LoginCallback login = new LoginCallback() {
        public void onLoginSuccess(GameAccount account) {
            result[0] = "success " + account.getGameLoginId();
        }

        public void onLoginFailure(int errCode, String message) {
            result[0] = "failure " + errCode;
        }

        public void onStatusChange(int status) {
        }
    };


    /** Starts the stand-in server and inits the SDK as UserCenterActivity.initFunLogin does. */
    public static Activity initSdk() throws Exception {
        // The server has to be running before init, because init reports its result asynchronously
        // and the assertion requires success.
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] init = new String[1];
        // Debug is switched off before init, so init runs with the non-debug setting.
        FunSdkHelper.getInstance().setDebug(false);
        FunSdkHelper.getInstance().init(activity, new InitCallback() {
            public void onInitSuccess(String message) {
                init[0] = "ok";
            }

            public void onInitFailure(int errCode, String message) {
                init[0] = "failed " + errCode;
            }
        });
        // Waits up to 10 s for either init callback; "failed <code>" then fails the assertion with
        // the code in the message.
        until(() -> init[0] != null);
        assertEquals("ok", init[0]);
        return activity;
    }

    @Before
    public void setUp() throws Exception {
        activity = initSdk();
    }

    @Test
    public void visitorOptionSignsInAndStoresTheAccount() throws Exception {
        FunSdkHelper.getInstance().showLoginOptions(activity, login);
        // The test clicks the dialog's button_2, and the assertions below expect that to sign in a
        // visitor account.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_2).performClick();
        until(() -> result[0] != null);

        // Only the first word is compared, because the login id that follows it depends on what
        // the server assigns.
        assertEquals("success", result[0].split(" ")[0]);
        LoginAccount current = FunSdkHelper.getInstance().getCurrentAccount();
        assertNotNull(current);
        assertEquals(LoginAccount.TYPE_VISITOR, current.getType());
        // Exactly one stored account: the visitor sign-in adds it to a list that started empty.
        assertEquals(1, FunSdkHelper.getInstance().getAccountList().size());
    }

    @Test
    public void refusedAccountOpensTheLoginPageWhichReportsCancelled() throws Exception {
        // a phone account stored as LoginTask stores it, but unknown to the server (retCode 1403)
        JSONObject account = new JSONObject();
        account.put("accountName", "13800000000");
        account.put("accountType", 1);
        account.put("time", System.currentTimeMillis());
        // The account is saved under its name as key, with type 1 and the current time, before the
        // login is tried.
        AccountStore.INSTANCE.saveAccount(activity, "13800000000", account);

        FunSdkHelper.getInstance().loginWithAccount(new LoginAccount(LoginAccount.TYPE_PHONE, "13800000000"), login, true);
        final Intent[] started = new Intent[1];
        // The lambda stores each popped intent and returns it, so the wait ends with the first
        // started activity kept in started[0].
        until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals(BaseActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("login", started[0].getStringExtra("op"));
        // Building the login page is enough to end the attempt: no input follows, and the callback
        // must already hold the user-cancelled failure.
        Robolectric.buildActivity(BaseActivity.class, started[0]).setup();
        assertEquals("failure " + ErrorCodes.ERROR_USER_CANCELLED, result[0]);
    }
}
