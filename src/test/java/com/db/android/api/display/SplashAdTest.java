/*
 * Checks that SplashAd shows a cached GIF only when the file matches the md5 stored with its
 * record. Each test resets the SDK's statics, starts StandInServer and initialises AdSystem with a
 * fresh activity's Application. cacheGif then writes a GIF file and saves an AdRecord pointing at
 * it. open runs a SplashAd and drains the main looper so that its enabled callback lands in
 * results. The single test runs this pair twice: first with a foreign md5, then with the file's
 * real digest.
 */
package com.db.android.api.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.db.android.api.AdCacheManager;
import com.db.android.api.AdSystem;
import com.db.android.api.AdTestState;
import com.db.android.api.common.utils.DigestUtils;
import com.db.android.api.listener2.ResultListenerAdapter;
import com.db.android.api.model.AdRecord;
import com.db.android.api.util.AppUtils;
import com.db.android.api.view.GifAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** A cached GIF is shown only when its file matches the md5 the server gave; otherwise it is dropped. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    /**
     * The same string is the key passed to getLocalFilePath and the record's media URLs, so the
     * file cacheGif writes is the one the splash checks.
     */
    private static final String URLS = "[\"https://api.adserver.example/db/media/splash.gif\"]";
    private final List<Boolean> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The reset comes before init, so AdSystem.init sees isInit false and builds its
        // singletons again for this activity's Application.
        AdTestState.reset();
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSystem.init(activity.getApplication());
    }

    private void cacheGif(String md5) throws Exception {
        File file = new File(AppUtils.getLocalFilePath(URLS));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("GIF89a".getBytes("US-ASCII"));
        }
        AdRecord ad = new AdRecord();
        ad.setAdId("gif-1");
        ad.setAdPosition(1);
        ad.setAdType(3);
        ad.setAdMediaUrls(URLS);
        // The md5s field is a JSON array holding one hash for the one media URL.
        ad.setMd5s("[\"" + md5 + "\"]");
        ad.setSeconds(3);
        ad.setIsSave(1);
        // An open date of 0 and a close date one hour ahead put the ad inside its display window
        // at test time.
        ad.setOpenDate("0");
        ad.setCloseDate("" + (System.currentTimeMillis() + 3600_000));
        AdCacheManager.getInstance(activity).saveAd(ad);
    }

    private void open() {
        SplashAd splashAd = new SplashAd(activity);
        splashAd.setListener(new ResultListenerAdapter() {
            @Override
            public void onEnabledChanged(boolean enabled) {
                results.add(enabled);
            }
        });
        splashAd.open();
        // Running the main looper's queued work lets the splash decide and call onEnabledChanged
        // before the test reads results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gifWithAnotherMd5IsDroppedAndAMatchingOneIsShown() throws Exception {
        cacheGif("0123456789abcdef0123456789abcdef");
        open();
        assertEquals(false, results.get(0));
        // Once the ad is dropped, the lookup still returns a record, but its ad id is null.
        assertNull(AdCacheManager.getInstance(activity).findByAdId("gif-1").getAdId());

        results.clear();
        // This is the digest of the same six bytes the file holds, so this time the hashes match.
        cacheGif(DigestUtils.digest("GIF89a"));
        open();
        assertEquals(true, results.get(0));
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof GifAdView);
    }
}
