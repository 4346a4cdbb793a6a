/*
 * Stand-in: the callback interface of the vendor device-info app's service (another app, not
 * served); only what AssistAppConnector implements.
 */
package com.pridelix.wspay.model.aidl;

import android.os.Binder;
import android.os.RemoteException;

public interface DeviceInfoCallback {

    void onDeviceInfo(DeviceInfoParcelable info) throws RemoteException;

    abstract class DeviceInfoCallbackStub extends Binder implements DeviceInfoCallback {
    }
}
