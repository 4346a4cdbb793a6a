/*
 * Stand-in for the Le TV sign-in and pay SDK, which no registry serves: an order status query.
 * Sign-in and billing are not rebuilt: nobody is signed in and nothing is ever paid.
 */
package com.letv.tvos.intermodal.pay.http.parameter;

public class QueryOrderParameter extends BaseOrderParameter {
    public QueryOrderParameter(String merchantNo, String orderNo, String sign) {
        params.put("merchantNo", merchantNo);
        params.put("orderNo", orderNo);
        params.put("sign", sign);
    }
}
