/*
 * Stand-in for the Tencent MTA SDK's configuration (StatConfig; not served by any registry), as
 * AnalyticsStarter calls it: debug switch (aW) and automatic crash reports (aT). It only keeps them.
 */
package com.tencent.stat;

public class g {
    static boolean debug;
    static boolean autoExceptionCaught;

    public static void aW(boolean enable) {
        debug = enable;
    }

    public static void aT(boolean enable) {
        autoExceptionCaught = enable;
    }
}
