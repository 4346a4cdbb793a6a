/*
 * Calls WelcomeAdHelper.showWelcomeAd twice on one activity, showing that the first start only
 * stores the ad and the second start shows it. The handler records the what of each message in
 * messages. AdsService.huanAd chooses the ad reply the server gives, and it is set back to
 * huan-ad.txt in finally even when an assertion fails. On the first call, the parent is hidden and
 * message 2 is sent, while the ad JSON and its picture are saved. The second call finds them, adds
 * an AdWelcomeView and sends 2 only after five seconds of looper time.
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
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.AdsService;
import standin.StandInServer;
import tv.huan.ad.model.AdItem;
import tv.huan.ad.util.PreferenceStore;
import tv.huan.ad.util.StorageUtils;
import tv.huan.ad.view.AdWelcomeView;

/** The huan welcome ad: a start keeps the ad JSON and its picture, the next start shows them from there. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeAdHelperTest {
    /**
     * The what of every message the handler receives, in arrival order; it is cleared between the
     * two starts.
     */
    private final List<Integer> messages = new ArrayList<>();


    @Test
    public void adCachedByOneStartIsShownByTheNext() throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout parent = new RelativeLayout(activity);
        activity.setContentView(parent);
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        AdsService.huanAd = "huan-welcome.json";
        try {
            WelcomeAdHelper.showWelcomeAd(handler, activity, parent);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, parent.getVisibility());
            assertTrue(messages.contains(2));
            // The saved start data must name the picture before the second start can show it, and
            // until waits for that.
            until(() -> PreferenceStore.getInstance(activity).getAppStartData().contains("welcome.png"));
            until(() -> {
                // The picture appears among the ad files stored under type I.
                String[] files = StorageUtils.listAdFiles(activity, "I");
                return files != null && new File(files[0]).getName().equals("40da2758e9940c1186e8fb6f6e110682.png");
            });

            messages.clear();
            WelcomeAdHelper.showWelcomeAd(handler, activity, parent);
            // This time the parent stays visible and holds the ad view as its first child, tagged
            // with an AdItem of type I.
            assertEquals(View.VISIBLE, parent.getVisibility());
            AdWelcomeView view = (AdWelcomeView) parent.getChildAt(0);
            assertEquals("I", ((AdItem) view.getTag()).getType());
            // No message has been sent yet while the ad is on screen.
            assertTrue(messages.isEmpty());
            // After five seconds of main looper time, message 2 arrives.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertTrue(messages.contains(2));
        } finally {
            AdsService.huanAd = "huan-ad.txt";
        }
    }
}
