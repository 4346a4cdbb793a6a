/*
 * Client half of the payment callback: it marshals onResult and onPaymentFinished calls into
 * one-way binder transactions to a remote PaymentResponseStub, using that stub's descriptor and
 * transaction codes.
 */
package com.xiaomi.pay.aidl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class PaymentResponseProxy implements IPaymentResponse {

  private IBinder binder;

  PaymentResponseProxy(IBinder _binder) {
    binder = _binder;
  }

  @Override
  public IBinder asBinder() {
    return binder;
  }

  @Override
  public void onPaymentFinished(Bundle data) throws RemoteException {
    Parcel _data = Parcel.obtain();
    try {
      _data.writeInterfaceToken(PaymentResponseStub.DESCRIPTOR);
      if (data != null) {
        _data.writeInt(1);
        data.writeToParcel(_data, 0);
      } else {
        _data.writeInt(0);
      }
      // FLAG_ONEWAY with a null reply parcel means the call returns without waiting for the
      // receiver, so no reply and no remote exception comes back.
      binder.transact(PaymentResponseStub.TRANSACTION_onPaymentFinished, _data, null, IBinder.FLAG_ONEWAY);
    } finally {
      _data.recycle();
    }
  }

  @Override
  public void onResult(int userCancelled, String message, Bundle data) throws RemoteException {
    Parcel _data = Parcel.obtain();
    try {
      _data.writeInterfaceToken(PaymentResponseStub.DESCRIPTOR);
      // The write order here (int, string, presence flag, Bundle) must match the reads in
      // PaymentResponseStub.onTransact.
      _data.writeInt(userCancelled);
      _data.writeString(message);
      if (data != null) {
        _data.writeInt(1);
        data.writeToParcel(_data, 0);
      } else {
        _data.writeInt(0);
      }
      binder.transact(PaymentResponseStub.TRANSACTION_onResult, _data, null, IBinder.FLAG_ONEWAY);
    } finally {
      _data.recycle();
    }
  }
}
