/*
 * Stand-in: the login callback of the pay assistant app's service (another app, not served).
 */
package com.pridelix.wspay.payassistant;

import android.os.RemoteException;

public interface ILoginCallback {

    void onLoginError(int code, String message) throws RemoteException;

    void onLoginFinished(String accountName, String sessionId) throws RemoteException;

    abstract class Stub implements ILoginCallback {
    }
}
