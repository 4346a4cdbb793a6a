/*
 * Request body for the GD pay call. PayController.payByGd fills it through the setters, and Gson
 * turns the private fields into the clientInfo JSON, so each field name becomes a JSON key.
 */
package com.pridelix.wspay.model.order;

import java.io.Serializable;

public class GdPayRequest implements Serializable {
    
    private String appKey;
    private String orderCode;
    private String payDescription;
    private Object thirdPartyInfos;

    public void setThirdPartyInfos(Object thirdPartyInfos) {
        this.thirdPartyInfos = thirdPartyInfos;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setPayDescription(String payDescription) {
        this.payDescription = payDescription;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
