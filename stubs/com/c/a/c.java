/*
 * Stand-in for the Coocaa pay SDK's order (obfuscated names as the app calls them), which no registry
 * serves: app code, product name, description, extension JSON, outside order number, price.
 */
package com.c.a;

public class c {
    String appCode;
    String productName;
    String productType;
    String spec;
    String tradeId;
    double amount;

    /** app code */
    public void ck(String appCode) {
        this.appCode = appCode;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /** product description */
    public void cl(String productType) {
        this.productType = productType;
    }

    /** extension parameters (JSON) */
    public void cn(String spec) {
        this.spec = spec;
    }

    /** the extension parameters */
    public String nK() {
        return spec;
    }

    /** outside order number */
    public void cm(String tradeId) {
        this.tradeId = tradeId;
    }

    /** price (yuan) */
    public void e(double amount) {
        this.amount = amount;
    }
}
