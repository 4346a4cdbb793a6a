/*
 * Server side of the payment service binder: onTransact unmarshals each incoming transaction and
 * dispatches it to the abstract IPaySsoService method that a subclass implements. asInterface
 * gives callers either the local object or a PaySsoServiceProxy around a remote binder. Each
 * Bundle argument and result travels as an int presence flag, where 0 means null, followed by the
 * Bundle itself.
 */
package com.xiaomi.pay.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract class PaySsoServiceStub extends Binder implements IPaySsoService {

  /**
   * Interface token that the caller writes first and enforceInterface checks, so both ends must
   * use the same string.
   */
  static final String DESCRIPTOR = "com.xiaomi.mitv.pay.open.IMiTVPaySSOService";
  /**
   * Codes count up from FIRST_CALL_TRANSACTION in the order startPay, getPayInfo, getOrderStatus,
   * and the client side must use the same numbering.
   */
  static final int TRANSACTION_startPay = (IBinder.FIRST_CALL_TRANSACTION + 0);
  static final int TRANSACTION_getPayInfo = (IBinder.FIRST_CALL_TRANSACTION + 1);
  static final int TRANSACTION_getOrderStatus = (IBinder.FIRST_CALL_TRANSACTION + 2);

  public static IPaySsoService asInterface(IBinder obj) {
    if (obj == null) {
      return null;
    }
    IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
    if (iin != null && iin instanceof IPaySsoService) {
      return ((IPaySsoService) iin);
    }
    return new PaySsoServiceProxy(obj);
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    switch (code) {
      case INTERFACE_TRANSACTION: {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      case TRANSACTION_startPay: {
        data.enforceInterface(DESCRIPTOR);
        Bundle _arg0;
        if ((0 != data.readInt())) {
          _arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
        } else {
          _arg0 = null;
        }
        IPaymentResponse _arg1;
        // The callback arrives as a binder; asInterface returns the local object if it lives in
        // this process and a proxy otherwise, and a null binder yields a null callback.
        _arg1 = PaymentResponseStub.asInterface(data.readStrongBinder());
        this.startPay(_arg0, _arg1);
        reply.writeNoException();
        return true;
      }
      case TRANSACTION_getPayInfo: {
        data.enforceInterface(DESCRIPTOR);
        Bundle _arg0;
        if ((0 != data.readInt())) {
          _arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
        } else {
          _arg0 = null;
        }
        Bundle _result = this.getPayInfo(_arg0);
        reply.writeNoException();
        // Writes 1 and then the Bundle, or only 0 for null, matching the flag the caller reads
        // back.
        if (_result != null) {
          reply.writeInt(1);
          _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        } else {
          reply.writeInt(0);
        }
        return true;
      }
      case TRANSACTION_getOrderStatus: {
        data.enforceInterface(DESCRIPTOR);
        Bundle _arg0;
        if ((0 != data.readInt())) {
          _arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
        } else {
          _arg0 = null;
        }
        Bundle _result = this.getOrderStatus(_arg0);
        reply.writeNoException();
        if (_result != null) {
          reply.writeInt(1);
          _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        } else {
          reply.writeInt(0);
        }
        return true;
      }
    }
    return super.onTransact(code, data, reply, flags);
  }


}
