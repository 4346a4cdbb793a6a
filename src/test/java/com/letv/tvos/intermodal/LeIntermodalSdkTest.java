/*
 * Exercises LeIntermodalSdk's login and payCp entry points under Robolectric. Every listener call
 * is appended as text to outcome, so one string assertion checks both which callbacks fired and
 * their order. One test lets payCp start the login dialog activity and then runs it; the other
 * removes the active network so that payCp stops at a toast.
 */
package com.letv.tvos.intermodal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.letv.tvos.intermodal.login.activity.LeLoginDialogActivity;
import com.letv.tvos.intermodal.login.listener.LeLoginCallback;
import com.letv.tvos.intermodal.login.model.UserInfo;
import com.letv.tvos.intermodal.pay.listener.OnLePayListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LeIntermodalSdkTest {
    /**
     * The login callback and the pay listener both append here, in the order they are called.
     */
    private final StringBuilder outcome = new StringBuilder();

    /** As LePaymentActivity calls it: sign-in fails, and a pay goes through the sign-in dialog unpaid. */
    @Test
    public void loginAndPayEndUnpaid() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LeIntermodalSdk.getInstance().login(screen, new LeLoginCallback() {
            public void onLeLoginSuccess(UserInfo userInfo) { outcome.append("signed in;"); }
            public void onLeLoginFailure(int errorCode, String errorMsg) { outcome.append("login failed;"); }
        });
        // payCp is called straight after login, before any sign-in has succeeded, and starts
        // LeLoginDialogActivity from the screen.
        LeIntermodalSdk.getInstance().payCp(screen, "T3001", "VIP", "VIP", "19.9", "xx_tb_bsd", listener());
        Intent dialog = shadowOf(screen).getNextStartedActivity();
        assertEquals(LeLoginDialogActivity.class.getName(), dialog.getComponent().getClassName());
        Robolectric.buildActivity(LeLoginDialogActivity.class, dialog).setup();
        // Building the dialog activity ends the pay with code 1001, after the earlier login
        // failure; no success callback fires.
        assertEquals("login failed;pay failed 1001;", outcome.toString());
    }

    /** Without a network the pay is refused with a toast and no result. */
    @Test
    public void payWithoutNetworkOnlyToasts() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting the active network info to null makes the connectivity check see the device as
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        LeIntermodalSdk.getInstance().payCp(screen, "T3002", "VIP", "VIP", "19.9", "xx_tb_bsd", listener());
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // An empty outcome shows that neither listener was called, only the toast.
        assertEquals("", outcome.toString());
    }

    private OnLePayListener listener() {
        return new OnLePayListener() {
            public void onLePaySuccess() { outcome.append("paid;"); }
            public void onLePayFailure(int errorCode, String errorMsg) { outcome.append("pay failed " + errorCode + ";"); }
        };
    }
}
