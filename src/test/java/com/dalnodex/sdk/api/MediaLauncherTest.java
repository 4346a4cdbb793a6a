/*
 * Robolectric test of how MediaLauncher builds an intent for a playerActivity action. It runs once
 * for each JSON field naming the action may use and checks the class, extras, flag and category.
 */
package com.dalnodex.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaLauncherTest {

    /** A playerActivity sky action names the player's class; its extra JSON and the media package go in as extras. */
    @Test
    public void playerActivityActionBuildsTheExplicitIntentUnderEitherFieldNaming() {
        Context context = RuntimeEnvironment.getApplication();
        // Both strings carry the same player class and URL. The first uses typeName, pkgName and
        // extra, the second type, packageName and params. In each, the extra is itself a JSON
        // string escaped inside the outer one.
        String[] actions = {
                "{\"typeName\":\"playerActivity\",\"pkgName\":\"com.tianci.player\",\"className\":\"com.tianci.player.Player\","
                        + "\"extra\":\"{\\\"url\\\":\\\"http://v.example/1.mp4\\\"}\"}",
                "{\"type\":\"playerActivity\",\"packageName\":\"com.tianci.player\",\"className\":\"com.tianci.player.Player\","
                        + "\"params\":\"{\\\"url\\\":\\\"http://v.example/1.mp4\\\"}\"}"};
        for (String action : actions) {
            MediaRequest request = new MediaRequest();
            request.setSkyAction(action);
            // The pkgName extra must hold this package, not the pkgName inside the first action
            // string.
            request.setMediaPkg("com.mj.tv.xx_tb_bsd", false);

            // init receives null, and the built intent is inspected directly without being
            // started.
            Intent intent = MediaLauncher.init(null).buildIntent(context, request);

            assertEquals("com.tianci.player.Player", intent.getComponent().getClassName());
            assertEquals("http://v.example/1.mp4", intent.getStringExtra("url"));
            assertEquals("com.mj.tv.xx_tb_bsd", intent.getStringExtra("pkgName"));
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            assertTrue(intent.hasCategory(Intent.CATEGORY_LAUNCHER));
        }
    }
}
