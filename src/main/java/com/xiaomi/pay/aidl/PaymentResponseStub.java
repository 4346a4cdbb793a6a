/*
 * Receiving half of the payment callback: a subclass implements IPaymentResponse, and onTransact
 * decodes each incoming transaction and calls the matching method. The constructor attaches this
 * object under the descriptor, so asInterface within the same process returns it directly instead
 * of wrapping it in a PaymentResponseProxy.
 */
package com.xiaomi.pay.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

abstract public class PaymentResponseStub extends Binder implements
    IPaymentResponse {

  static final String DESCRIPTOR = "com.xiaomi.mitv.pay.open.IPaymentResponse";
  /**
   * These codes are shared with PaymentResponseProxy; onPaymentFinished is first and onResult
   * second, the reverse of the interface's declaration order.
   */
  static final int TRANSACTION_onPaymentFinished = (IBinder.FIRST_CALL_TRANSACTION +  0);
  static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 1);

  public PaymentResponseStub() {
    this.attachInterface(this, DESCRIPTOR);
  }

  public static IPaymentResponse asInterface(IBinder obj) {
    if (obj == null) {
      return null;
    }
    IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
    if (iin != null && iin instanceof IPaymentResponse) {
      return (IPaymentResponse) iin;
    }
    return new PaymentResponseProxy(obj);
  }

  @Override
  public IBinder asBinder() {
    return this;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch (code) {
      case INTERFACE_TRANSACTION: {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      case TRANSACTION_onPaymentFinished: {
        data.enforceInterface(DESCRIPTOR);

        Bundle _arg0;
        if ((0 != data.readInt())) {
          _arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
        } else {
          _arg0 = null;
        }
        this.onPaymentFinished(_arg0);
        // There is no writeNoException here because the proxy sends these calls one-way with no
        // reply parcel.
        return true;
      }
      case TRANSACTION_onResult: {
        data.enforceInterface(DESCRIPTOR);

        // Reads in the order the proxy writes them: the int flag, the message, then the presence
        // flag and the Bundle.
        int _arg0;
        _arg0 = data.readInt();
        String _arg1;
        _arg1 = data.readString();
        Bundle _arg2;
        if ((0 != data.readInt())) {
          _arg2 = android.os.Bundle.CREATOR.createFromParcel(data);
        } else {
          _arg2 = null;
        }
        this.onResult(_arg0, _arg1, _arg2);
        return true;
      }
    }
    return super.onTransact(code, data, reply, flags);
  }

}
