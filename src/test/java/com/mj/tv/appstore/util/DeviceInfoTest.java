/*
 * Checks DeviceInfo's device id and device type under Robolectric. The Android id and the phone id
 * are set through secure settings and the telephony shadow, and then the read-phone-state
 * permission is switched. Without the permission, both getIMEI and getDeviceId return the Android
 * id; with it, both return the phone id. The device type follows the resource qualifiers set for
 * each test: xlarge television is a large screen and TV, large is PAD, and the default is PHONE.
 */
package com.mj.tv.appstore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The device id falls back to the Android id where the phone id is not allowed; the screen class picks the device type. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void phoneIdOnlyWithPermissionElseAndroidId() {
        Application app = RuntimeEnvironment.getApplication();
        // The two ids have different values, so each assertion shows which source was used.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setDeviceId("864123456789012");

        // Without the permission, the phone id is not read and the Android id is used instead.
        phone.setReadPhoneStatePermission(false);
        assertEquals("a1b2c3d4e5f60718", DeviceInfo.getIMEI(app));
        assertEquals("a1b2c3d4e5f60718", DeviceInfo.getDeviceId(app));

        phone.setReadPhoneStatePermission(true);
        assertEquals("864123456789012", DeviceInfo.getIMEI(app));
        assertEquals("864123456789012", DeviceInfo.getDeviceId(app));
    }

    /**
     * xlarge-land-television sets the screen size, the orientation and the television UI mode.
     */
    @Test
    @Config(qualifiers = "xlarge-land-television")
    public void televisionIsALargeScreenTv() {
        assertTrue(DeviceInfo.isLargeScreen(RuntimeEnvironment.getApplication()));
        assertEquals("TV", DeviceInfo.getDeviceType(RuntimeEnvironment.getApplication()));
    }

    /**
     * A large screen without the television mode is a PAD.
     */
    @Test
    @Config(qualifiers = "large")
    public void largeNonTvIsAPad() {
        assertEquals("PAD", DeviceInfo.getDeviceType(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void smallScreenIsAPhone() {
        // With no qualifiers, the default configuration is not a large screen.
        assertFalse(DeviceInfo.isLargeScreen(RuntimeEnvironment.getApplication()));
        assertEquals("PHONE", DeviceInfo.getDeviceType(RuntimeEnvironment.getApplication()));
    }
}
