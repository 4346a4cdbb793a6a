/*
 * Binder callback interface through which the payment service reports back, either with an int
 * flag, a message and a Bundle, or with a finished-payment Bundle.
 */
package com.xiaomi.pay.aidl;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPaymentResponse extends IInterface {

  void onResult(int userCancelled, String message, Bundle content) throws RemoteException;

  void onPaymentFinished(Bundle content) throws RemoteException;

}
