/*
 * Reply of createPayInfo, filled by Gson: a payment URL, a QR code string and extra pay
 * parameters. It has no setters.
 */
package com.pridelix.wspay.model.order;

import java.io.Serializable;
import java.util.Map;

public class PayInfo implements Serializable{
    private String url;
    private String qrCode;
    private Map<String, String> payParams;

    public String getUrl() {
        return url;
    }

    public String getQrCode() {
        return qrCode;
    }

    public Map<String, String> getPayParams() {
        return payParams;
    }
}
