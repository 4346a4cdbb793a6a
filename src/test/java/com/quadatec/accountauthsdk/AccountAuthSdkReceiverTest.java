/*
 * Checks that the SDK's cancel broadcast reaches the registered auth-code callback only when the
 * broadcast's app id matches the static appid. The test sets its state through static fields, and
 * those fields are cleared after each test.
 */
package com.quadatec.accountauthsdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AccountAuthSdkReceiverTest {

    @After
    public void forgetApp() {
        // These are static fields, so clearing them keeps a callback and app id from leaking into
        // later tests in the same JVM.
        LetvAccountAuthSDK.appid = null;
        LetvAccountAuthSDK.mGetAuthCodeCallback = null;
    }

    /** The TV's account app cancels the sign-in: only the app it names hears of it, with the error code. */
    @Test
    public void cancelReachesOnlyTheNamedApp() {
        Application app = RuntimeEnvironment.getApplication();
        final StringBuilder got = new StringBuilder();
        LetvAccountAuthSDK.appid = "app1";
        LetvAccountAuthSDK.mGetAuthCodeCallback = new LetvAccountAuthSDK.GetAuthCodeCallback() {
            public void onAuthCodeGot(int errorCode, String code) {
                got.append(errorCode).append(';');
            }
        };
        app.sendBroadcast(new Intent("com.quadatec.login.cancel").putExtra("authsdk_app_id", "other").putExtra("errorCode", 7));
        // The first broadcast names a different app and must be ignored. The second differs from
        // "app1" only in letter case and is still expected to arrive.
        app.sendBroadcast(new Intent("com.quadatec.login.cancel").putExtra("authsdk_app_id", "APP1").putExtra("errorCode", 8));
        // sendBroadcast only queues delivery; the receiver runs once the main looper is idled.
        ShadowLooper.idleMainLooper();
        assertEquals("8;", got.toString());
    }
}
