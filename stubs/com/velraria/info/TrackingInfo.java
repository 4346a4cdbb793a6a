/*
 * Stand-in for a part of the velraria ad-monitoring SDK that the tree lacks (no registry serves it; an ad service is not rebuilt): one tracking event to be turned into a monitoring URL (url, event, ids, counts, times), and the
 * URL made for it.
 */
package com.velraria.info;

class TrackingInfo {
    private final String url;
    private final String eventType;
    private String panelId;
    private String userId;
    private String iesId;
    private int requestCount;
    private long startTime;
    private final long timestamp = System.currentTimeMillis();
    private String auditUrl;

    TrackingInfo(String url, String eventType) {
        this.url = url;
        this.eventType = eventType;
    }

    String getUrl() {
        return url;
    }

    String getEventType() {
        return eventType;
    }

    String getPanelId() {
        return panelId;
    }

    String getUserId() {
        return userId;
    }

    String getIesId() {
        return iesId;
    }

    int getRequestCount() {
        return requestCount;
    }

    long getStartTime() {
        return startTime;
    }

    long getTimestamp() {
        return timestamp;
    }

    String getAuditUrl() {
        return auditUrl;
    }

    void setAuditUrl(String auditUrl) {
        this.auditUrl = auditUrl;
    }
}
