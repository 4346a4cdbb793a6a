/*
 * Stand-in for the Tencent MTA SDK's service (StatService; not served by any registry), as
 * AnalyticsStarter calls it: a custom event (a) and the start (t). An analytics service is not rebuilt:
 * events are kept in memory, nothing is sent; a start without an app key fails.
 */
package com.tencent.stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class o {
    static final List<String> EVENTS = new ArrayList<>();
    static String appKey;

    public static void a(Context context, String event, String... args) {
        synchronized (EVENTS) {
            EVENTS.add(event);
        }
    }

    public static void t(Context context, String key, String sdkVersion) throws a_2 {
        if (key == null || key.isEmpty()) {
            throw new a_2("no app key");
        }
        appKey = key;
    }
}
