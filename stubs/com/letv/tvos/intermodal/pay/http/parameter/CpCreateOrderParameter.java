/*
 * Stand-in for the Le TV sign-in and pay SDK, which no registry serves: an order of the app's own product.
 * Sign-in and billing are not rebuilt: nobody is signed in and nothing is ever paid.
 */
package com.letv.tvos.intermodal.pay.http.parameter;

public class CpCreateOrderParameter extends BaseOrderParameter {
    public CpCreateOrderParameter(String orderId, String productName, String productDesc, String price, int isThird) {
        params.put("orderId", orderId);
        params.put("productName", productName);
        params.put("productDesc", productDesc);
        params.put("price", price);
        params.put("isThird", String.valueOf(isThird));
    }

    public void setCustomParam(String exStr) {
        params.put("customParam", exStr);
    }

    public String getProductName() {
        return params.get("productName");
    }
}
