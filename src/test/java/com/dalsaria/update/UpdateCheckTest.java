/*
 * Robolectric test that starts an update check from a plain activity against StandInServer. It
 * polls the main looper until UpdateService records a report with a cdn entry, then checks the
 * exact request sent, two fields of the report, and that no dialog was shown.
 */
package com.dalsaria.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import standin.StandInServer;
import standin.UpdateService;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /** As a home screen starts it for channel DalsaRia: the server answers, the blank cipher fails, the error is reported. */
    @Test
    public void homeScreenCheckReachesServerAndReportsTheFailure() throws Exception {
        StandInServer server = StandInServer.start();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateSdk sdk = new UpdateSdk(home, "YOUR_DALSARIA_UPDATE_APP_KEY");
        sdk.setChannel("DalsaRia");
        sdk.z(false);
        sdk.b(true);

        Map<String, String> report = null;
        // Polls up to 200 rounds of idling the main looper and sleeping 50 ms, about 10 seconds in
        // all, and stops early once a report is found.
        for (int i = 0; i < 200 && report == null; i++) {
            ShadowLooper.idleMainLooper();
            synchronized (UpdateService.REPORTS) {
                for (Map<String, String> r : UpdateService.REPORTS) {
                    // Only a report with a cdn key counts. If several match, the last one in the
                    // list is kept.
                    if (r.containsKey("cdn")) {
                        report = r;
                    }
                }
            }
            Thread.sleep(50);
        }
        assertTrue(server.requests().contains("update.example GET /sdk/update?appkey=YOUR_DALSARIA_UPDATE_APP_KEY"
                + "&channel=DalsaRia&packagename=" + home.getPackageName() + "&appcode=0"));
        // If no report turned up within the polling rounds, report is still null and this line
        // throws.
        assertEquals("http://update.example/sdk/update", report.get("url"));
        assertEquals("DalsaRia", report.get("chanel"));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
