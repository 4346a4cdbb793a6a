/*
 * Stand-in: the pay callback of the pay assistant app's service (another app, not served).
 */
package com.pridelix.wspay.payassistant;

import android.os.RemoteException;

public interface IPayCallback {

    void onPayResult(int code, String message) throws RemoteException;

    void onPayStatus(String status) throws RemoteException;

    abstract class Stub implements IPayCallback {
    }
}
