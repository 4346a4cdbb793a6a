/*
 * Stand-in for the TV maker's pay service, another app on the device (package com.xiaomi.mitv.pay,
 * action com.xiaomi.mitv.action.PAYMENT_OSSTHIRDPARTY), which the in-tree client com.xiaomi.pay binds to.
 * Billing is not rebuilt: no account is signed in on this device, so every order ends unpaid. Tests (and a
 * run) bind it through Robolectric's service mapping for that action.
 */
package com.xiaomi.mitv.pay;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.xiaomi.pay.aidl.IPaymentResponse;
import com.xiaomi.pay.aidl.PaySsoServiceStub;

public class MiPayService extends Service {
    public static final String ACTION = "com.xiaomi.mitv.action.PAYMENT_OSSTHIRDPARTY";
    public static final int ERROR_BAD_ORDER = 2;
    public static final int ERROR_NOT_PAID = 3;

    private final PaySsoServiceStub binder = new PaySsoServiceStub() {
        @Override
        public void startPay(Bundle order, IPaymentResponse response) throws RemoteException {
            if (order == null || order.getLong("extra_appid") <= 0 || order.getLong("extra_price") <= 0
                    || order.getString("extra_corderId") == null) {
                response.onResult(ERROR_BAD_ORDER, "bad order", null);
            } else {
                response.onResult(ERROR_NOT_PAID, "order " + order.getString("extra_corderId")
                        + " not paid: no pay account signed in", null);
            }
        }

        @Override
        public Bundle getPayInfo(Bundle params) {
            return null;
        }

        @Override
        public Bundle getOrderStatus(Bundle params) {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
