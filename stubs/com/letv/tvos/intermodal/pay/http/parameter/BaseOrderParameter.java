/*
 * Stand-in for the Le TV sign-in and pay SDK, which no registry serves: an order to pay, as query fields.
 * Sign-in and billing are not rebuilt: nobody is signed in and nothing is ever paid.
 */
package com.letv.tvos.intermodal.pay.http.parameter;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseOrderParameter {
    protected final Map<String, String> params = new LinkedHashMap<String, String>();

    public Map<String, String> combineParams() {
        return params;
    }
}
