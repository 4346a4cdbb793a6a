/*
 * Payload describing this client, which ApiUrls.requestConfig fills and serializes with Gson, so
 * these field names become the JSON keys sent to the config endpoint.
 */
package com.pridelix.wspay.model.config;

import java.io.Serializable;

class ClientInfo implements Serializable {
    private String device;
    private String versionCode;
    private String clientVersion;
    private String packageName;
    private String os;
    private String mac;

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Used for logging only; it labels clientVersion as cv and is not the form sent over the
     * network.
     */
    @Override
    public String toString() {
        return "ClientInfo{" +
                "cv='" + clientVersion + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", packageName='" + packageName + '\'' +
                ", mac='" + mac + '\'' +
                ",device='" + device + '\'' +
                ",os='" + os + '}';
    }
}
