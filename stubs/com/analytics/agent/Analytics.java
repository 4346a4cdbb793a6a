/*
 * Stand-in for the outside analytics service's agent: an analytics service is not rebuilt.
 * initialize keeps the configuration it is given and sends nothing.
 */
package com.analytics.agent;

import android.content.Context;

public final class Analytics {
    private static Config config;

    private Analytics() {
    }

    public enum Platform {
        E_UM_ANALYTICS_OEM
    }

    public static final class Config {
        final Context context;
        final String appKey;
        final String channel;
        final Platform platform;

        public Config(Context context, String appKey, String channel, Platform platform) {
            this.context = context;
            this.appKey = appKey;
            this.channel = channel;
            this.platform = platform;
        }
    }

    public static void initialize(Config given) {
        config = given;
    }

    /** The channel the agent was initialised with, or null before initialize. */
    public static String channel() {
        return config == null ? null : config.channel;
    }
}
