/*
 * Each endpoint appends a path to one base address, so moving the server means changing only BASE.
 */
package com.db.android.api.config;

/**
 * The ad server's addresses (https; the client casts to HttpsURLConnection).
 */
public final class ApiEndpoints {
    private static final String BASE = "https://api.adserver.example/db/";
    public static final String scheduleUrl = BASE + "schedule";
    public static final String deviceInfoUrl = BASE + "device";
    public static final String errorReportUrl = BASE + "error";
    public static final String adListUrl = BASE + "ads";
    public static final String reportUrl = BASE + "report";

    /**
     * Private constructor: the class holds constants only and is never instantiated.
     */
    private ApiEndpoints() {
    }
}
