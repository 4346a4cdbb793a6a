/*
 * Stand-in: the service interface of the pay assistant app (action ".PayAssistantService"),
 * another app that is not served. Only the members PayAssistantController calls; with no such app
 * installed the controller never binds it.
 */
package com.pridelix.wspay.payassistant;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPayAssistant {

    void setLoginCallback(int type, ILoginCallback callback) throws RemoteException;

    void pay(WsPayOrderParcelable order, IPayCallback callback) throws RemoteException;

    void setConfig(int type, String config) throws RemoteException;

    void release() throws RemoteException;

    String getStatus() throws RemoteException;

    String getVersion() throws RemoteException;

    void cancel() throws RemoteException;

    boolean isReady() throws RemoteException;

    abstract class Stub {
        private static final String DESCRIPTOR = "com.pridelix.wspay.payassistant.IPayAssistant";

        /** The local service behind the binder, or null when nothing (or another app) is bound. */
        public static IPayAssistant asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Remote binders give null here, where AIDL-generated stubs return a Proxy for them.
            return local instanceof IPayAssistant ? (IPayAssistant) local : null;
        }
    }
}
