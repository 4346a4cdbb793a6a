/*
 * Saves ads for position 1 with chosen open and close times and frequency values, then checks
 * which one getAdForPosition returns. Records saved earlier in a test stay in the cache, so each
 * later assertion also covers those saved before it.
 */
package com.db.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.db.android.api.model.AdRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that pick the cached ad for a position: open/close window and frequency caps. */
@RunWith(RobolectricTestRunner.class)
public class AdCacheManagerTest {
    private AdCacheManager cache;

    @Before
    public void setUp() throws Exception {
        // Runs before getInstance, so the shared instance is obtained only after the test state
        // has been reset.
        AdTestState.reset();
        Context context = RuntimeEnvironment.getApplication();
        cache = AdCacheManager.getInstance(context);
    }

    private AdRecord saved(String adId, long open, long close, int dailyFreq, int totalFreq, int times) {
        AdRecord ad = new AdRecord();
        ad.setAdId(adId);
        ad.setAdPosition(1);
        ad.setAdType(1);
        ad.setAdMediaUrls("[\"https://api.adserver.example/db/media/" + adId + ".png\"]");
        ad.setIsSave(1);
        // Times are stored as decimal strings of epoch milliseconds.
        ad.setOpenDate("" + open);
        ad.setCloseDate("" + close);
        ad.setDailyFreq(dailyFreq);
        ad.setTotalFreq(totalFreq);
        ad.setTimes(times);
        ad.setCtime("" + System.currentTimeMillis());
        cache.saveAd(ad);
        return ad;
    }

    @Test
    public void onlyAnAdInsideItsWindowIsPickedAndAnExpiredOneIsDropped() {
        long now = System.currentTimeMillis();
        // 3600_000 ms is one hour. This window opens an hour from now, so nothing is picked yet.
        saved("later", now + 3600_000, now + 7200_000, 0, 0, 0);
        assertNull(cache.getAdForPosition(1));
        saved("expired", now - 7200_000, now - 3600_000, 0, 0, 0);
        assertNull(cache.getAdForPosition(1));
        // The expired ad is gone: findByAdId gives back a record whose id is null, not the saved
        // one.
        assertNull(cache.findByAdId("expired").getAdId());
        saved("open", now - 3600_000, now + 3600_000, 0, 0, 0);
        assertEquals("open", cache.getAdForPosition(1).getAdId());
    }

    @Test
    public void anAdShownAsOftenAsItsCapAllowsIsNotPickedAgain() {
        long now = System.currentTimeMillis();
        // With a daily value of 2 and times 1 it is picked at first. After showTimes is set to 1
        // and the ad is saved again, it is no longer picked.
        AdRecord ad = saved("capped", now - 3600_000, now + 3600_000, 2, 0, 1);
        assertEquals("capped", cache.getAdForPosition(1).getAdId());
        ad.setShowTimes(1);
        cache.saveAd(ad);
        assertNull(cache.getAdForPosition(1));
        // A total value of 3 with times 3 is not picked either, and capped stays unpicked.
        saved("total", now - 3600_000, now + 3600_000, 0, 3, 3);
        assertNull(cache.getAdForPosition(1));
    }
}
