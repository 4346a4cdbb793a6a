/*
 * Stand-in for the ShaFa pay SDK's order (obfuscated names as the app calls them), which no registry
 * serves: extra data, notify URL, name, count, price.
 */
package com.xmxgame.pay;

import org.json.JSONObject;

public class a_2 {
    JSONObject extra;
    String notifyUrl;
    String name;
    int count;
    double price;

    /** extra data */
    public void k(JSONObject extra) {
        this.extra = extra;
    }

    /** notify URL */
    public void lF(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** count */
    public void hV(int count) {
        this.count = count;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
