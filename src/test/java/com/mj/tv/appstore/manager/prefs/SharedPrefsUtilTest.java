/*
 * Puts an int, a boolean, a long and a string through SharedPrefsUtil, and checks that get with a
 * default of the same type returns each value in its own type.
 */
package com.mj.tv.appstore.manager.prefs;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Values come back in the type they were put, and a missing extra put as null reads as the default. */
@RunWith(RobolectricTestRunner.class)
public class SharedPrefsUtilTest {

    @Test
    public void valuesKeepTheirType() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefsUtil.put(context, "historyPage", 3);
        SharedPrefsUtil.put(context, "isFree", false);
        SharedPrefsUtil.put(context, "play_video_length", 1234567890123L);
        SharedPrefsUtil.put(context, "channel_type", "MJ_kuyu");
        // Putting null over the stored string leaves the key reading as its default, as the
        // assertion on channel_type below shows.
        SharedPrefsUtil.put(context, "channel_type", null);

        assertEquals(3, SharedPrefsUtil.get(context, "historyPage", -1));
        assertEquals(false, SharedPrefsUtil.get(context, "isFree", true));
        // A value beyond the int range comes back whole, so longs are kept as longs.
        assertEquals(1234567890123L, SharedPrefsUtil.get(context, "play_video_length", 0L));
        assertEquals("", SharedPrefsUtil.get(context, "channel_type", ""));
        // A key that was never put returns the given default.
        assertEquals(-1, SharedPrefsUtil.get(context, "currPage", -1));
    }
}
