/*
 * Binder interface for the remote payment service: start a payment with a callback for its
 * outcome, and fetch payment info or order status as Bundles.
 */
package com.xiaomi.pay.aidl;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPaySsoService extends IInterface {

  void startPay(Bundle bundle, IPaymentResponse response) throws RemoteException;

  Bundle getPayInfo(Bundle params) throws RemoteException;

  Bundle getOrderStatus(Bundle params) throws RemoteException;

}
