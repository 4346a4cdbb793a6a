/*
 * Marshals IPaySsoService calls into Binder transactions on the wrapped IBinder. startPay also
 * sends the response callback's binder and reads no result, while getPayInfo and getOrderStatus
 * share call, which returns the reply Bundle or null. Each method obtains two Parcels and recycles
 * both in finally, so they go back to the pool even when transact or readException throws.
 */
package com.xiaomi.pay.aidl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the pay service: each call writes the descriptor and a presence int + Bundle, waits
 * for the reply and reads the exception marker, then (for the getters) a presence int + Bundle.
 */
class PaySsoServiceProxy implements IPaySsoService {

  private IBinder binder;

  PaySsoServiceProxy(IBinder _binder) {
    binder = _binder;
  }

  @Override
  public IBinder asBinder() {
    return binder;
  }

  @Override
  public void startPay(Bundle bundle, IPaymentResponse response) throws RemoteException {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try {
      writeBundle(_data, bundle);
      // A null response is written as a null binder, so the service side reads null.
      _data.writeStrongBinder(response != null ? response.asBinder() : null);
      binder.transact(PaySsoServiceStub.TRANSACTION_startPay, _data, _reply, 0);
      // readException rethrows an exception that the service wrote into the reply, so a remote
      // failure surfaces here.
      _reply.readException();
    } finally {
      _reply.recycle();
      _data.recycle();
    }
  }

  @Override
  public Bundle getPayInfo(Bundle params) throws RemoteException {
    return call(PaySsoServiceStub.TRANSACTION_getPayInfo, params);
  }

  @Override
  public Bundle getOrderStatus(Bundle params) throws RemoteException {
    return call(PaySsoServiceStub.TRANSACTION_getOrderStatus, params);
  }

  private Bundle call(int code, Bundle params) throws RemoteException {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try {
      writeBundle(_data, params);
      binder.transact(code, _data, _reply, 0);
      _reply.readException();
      // A leading 0 means the service returned no Bundle, which comes back as null.
      return (0 != _reply.readInt()) ? Bundle.CREATOR.createFromParcel(_reply) : null;
    } finally {
      _reply.recycle();
      _data.recycle();
    }
  }

  private static void writeBundle(Parcel _data, Bundle bundle) {
    _data.writeInterfaceToken(PaySsoServiceStub.DESCRIPTOR);
    if (bundle != null) {
      _data.writeInt(1);
      bundle.writeToParcel(_data, 0);
    } else {
      _data.writeInt(0);
    }
  }
}
