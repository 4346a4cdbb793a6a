/*
 * Stand-in: the service interface of the vendor device-info app (package com.pridelix.device,
 * action com.pridelix.device.DeviceInfoService), which belongs to another app and is not served. Only the
 * members AssistAppConnector calls. With no such app bound, asInterface gives null and the SDK takes its
 * own path (config server, channel provider).
 */
package com.pridelix.wspay.model.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AssistInfoService {

    void registerCallback(DeviceInfoCallback callback) throws RemoteException;

    abstract class AssistInfoServiceStub {
        private static final String DESCRIPTOR = "com.pridelix.device.AssistInfoService";

        /** The local service behind the binder, or null when nothing (or another app) is bound. */
        public static AssistInfoService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof AssistInfoService ? (AssistInfoService) local : null;
        }
    }
}
