/*
 * Stand-in for the Le TV pay SDK's pay session, which no registry serves: the order being paid
 * and its listener. Billing is not rebuilt: no pay session is ever open here, so there is no order.
 */
package com.letv.tvos.intermodal.pay;

import com.letv.tvos.intermodal.pay.http.parameter.BaseOrderParameter;
import com.letv.tvos.intermodal.pay.listener.OnLePayListener;

public final class LePayManager {
    private static BaseOrderParameter orderParameter;
    private static OnLePayListener payListener;

    private LePayManager() {
    }

    public static BaseOrderParameter getOrderParameter() {
        return orderParameter;
    }

    public static OnLePayListener getPayListener() {
        return payListener;
    }

    public static void clear() {
        orderParameter = null;
        payListener = null;
    }
}
