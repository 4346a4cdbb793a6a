/*
 * Runs AdInitializer.initAdSystem against the local StandInServer and checks what the ad code does
 * by three signs: the server's request log, the messages the handler records, and the records in
 * AdCacheManager. Each test resets AdTestState, builds a Robolectric activity and a main-looper
 * handler, then calls start() one or more times and polls with Await.until, which idles the main
 * looper between checks. AdsService.dbAdList is a shared static that picks the file /db/ads
 * answers with. Tests that change it set it back to db-ads.json in finally, so later tests get the
 * default list.
 */
package com.mj.tv.appstore.util;

import static start.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.db.android.api.AdCacheManager;
import com.db.android.api.AdTestState;
import com.db.android.api.model.AdRecord;
import com.db.android.api.view.PictureAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.AdsService;
import standin.StandInServer;

/** The splash ad as start-up starts it: AdInitializer.initAdSystem, then message 2 to go on. */
@RunWith(RobolectricTestRunner.class)
public class AdInitializerTest {
    /**
     * Filled on the main thread by the handler. start() clears it, so each check sees only the
     * messages since the latest start.
     */
    private final List<Integer> messages = new ArrayList<>();
    private StandInServer server;
    private Activity activity;
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        AdTestState.reset();
        // The log can still hold requests from earlier tests on the same server, which is why
        // tests count a path before calling start and then wait for that count to grow.
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Messages reach this handler only when the main looper is idled, as Await.until and
        // idleFor do.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
    }

    private void start() {
        messages.clear();
        AdInitializer.initAdSystem(handler, activity.getApplication(), activity, "key", "secret");
    }


    /**
     * Matches by substring on entries of the form "HOST METHOD PATH?QUERY", so a path can carry a
     * query, as "/db/track?ev=view" does.
     */
    private int requests(String path) {
        int n = 0;
        for (String request : server.requests()) {
            n += request.contains(path) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void scheduleThatTakesASecondStillBringsTheAdList() throws Exception {
        // Replaces the default /db/schedule route for this host, since register drops any route
        // with the same host and prefix. The reply is delayed by a second on the server's thread.
        server.register(AdsService.HOST, "/db/schedule", e -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException interrupted) {
                // HttpHandler.handle may throw only IOException, so the interrupt is wrapped.
                throw new java.io.IOException(interrupted);
            }
            StandInServer.json(e, StandInServer.data("ads/db-schedule.json"));
        });
        int lists = requests("/db/ads");
        start();
        // Passes once a new ad-list request is logged within until's 10 s limit, despite the slow
        // schedule.
        until(() -> requests("/db/ads") > lists);
    }

    @Test
    public void anAdWhoseSecondImageFailsStaysUnsavedWhenItsFirstArrivesLater() throws Exception {
        // the first image is answered a second after the second one has been refused
        server.register(AdsService.HOST, "/db/media/splash.png", e -> {
            try {
                // Polls the log every 50 ms until the gone.png request has been made.
                // AdsService.media answers that file with 404 when it is not present.
                while (requests("/db/media/gone.png") == 0) {
                    Thread.sleep(50);
                }
                Thread.sleep(1000);
            } catch (InterruptedException interrupted) {
                throw new java.io.IOException(interrupted);
            }
            // Reads the image from the same data directory that AdsService.media uses.
            StandInServer.reply(e, 200, "image/png", java.nio.file.Files.readAllBytes(
                    java.nio.file.Paths.get(System.getProperty("standin.data", "stubs/data"), "ads", "splash.png")));
        });
        // This list holds ad "two-1" with two images.
        AdsService.dbAdList = "db-two-images.json";
        try {
            start();
            until(() -> requests("/db/media/splash.png") > 0 && requests("/db/media/gone.png") > 0);
            // Gives the splash.png reply, held until a second after the refusal, time to arrive
            // before the cache is checked.
            Thread.sleep(2000);
            until(() -> AdCacheManager.getInstance(activity).findByAdId("two-1").getAdId() != null);
            // The image that arrives late must not turn the half-failed ad into a saved one.
            assertEquals(0, AdCacheManager.getInstance(activity).findByAdId("two-1").getIsSave());
        } finally {
            AdsService.dbAdList = "db-ads.json";
        }
    }

    @Test
    public void noAdGoesOnThenAnAdIsCachedAndShownAtTheNextStart() throws Exception {
        // The default list holds no ads, so nothing can be cached for position 1.
        AdsService.dbAdList = "db-ads.json";
        int lists = requests("/db/ads");
        start();
        until(() -> messages.contains(2) && requests("/db/ads") > lists);
        assertEquals(null, AdCacheManager.getInstance(activity).getAdForPosition(1));

        // The second start fetches a list with splash-1 and caches it, while start-up still goes
        // on with message 2.
        AdsService.dbAdList = "db-splash.json";
        try {
            start();
            until(() -> messages.contains(2));
            until(() -> {
                AdRecord cached = AdCacheManager.getInstance(activity).getAdForPosition(1);
                return cached != null && "splash-1".equals(cached.getAdId());
            });

            int reports = requests("/db/report");
            int views = requests("/db/track?ev=view");
            // With splash-1 cached, this third start shows it as a PictureAdView on top of the
            // content view and holds message 2 back.
            start();
            ViewGroup content = activity.findViewById(android.R.id.content);
            until(() -> content.getChildAt(content.getChildCount() - 1) instanceof PictureAdView);
            assertTrue(messages.isEmpty());
            // Moves the main looper's clock 4 s ahead, running posts delayed within that time, so
            // the shown ad can run out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            until(() -> messages.contains(2) && requests("/db/report") > reports && requests("/db/track?ev=view") > views);
            assertTrue(!(content.getChildAt(content.getChildCount() - 1) instanceof PictureAdView));
            until(() -> AdCacheManager.getInstance(activity).findByAdId("splash-1").getShowTimes() == 0);
            // After this one showing, the cached counters must read showTimes 0 and times 1.
            assertEquals(1, AdCacheManager.getInstance(activity).findByAdId("splash-1").getTimes());
        } finally {
            AdsService.dbAdList = "db-ads.json";
        }
    }
}
