package com.mj.tv.appstore.manager.sharePer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesManagerTest {

    @Test
    public void sessionKeptAcrossInstancesUntilCleared() {
        Application app = RuntimeEnvironment.getApplication();
        assertNull(new SharedPreferencesManager(app).getAuthority());
        new SharedPreferencesManager(app).setAuthority("abc123", "DalsaRia");
        SharedPreferencesManager again = new SharedPreferencesManager(app);
        assertEquals("abc123", again.getAuthority());
        assertEquals("DalsaRia", again.getChannelType());
        again.clearSharedPreferences();
        assertEquals("", new SharedPreferencesManager(app).getChannelType());
    }
}
