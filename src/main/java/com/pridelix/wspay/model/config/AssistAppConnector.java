/*
 * Holds one process-wide connection to a device-info service in another package and exposes what
 * that service reports. bindAssistService starts the binding, and on connection a callback is
 * registered. When the service answers with its map, that map replaces the stored one and the
 * service is unbound. Until the answer arrives the map is empty, so every getter returns null and
 * getDeviceInfo returns an empty map.
 */
package com.pridelix.wspay.model.config;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pridelix.wspay.model.aidl.AssistInfoService;
import com.pridelix.wspay.model.aidl.DeviceInfoCallback;
import com.pridelix.wspay.model.aidl.DeviceInfoParcelable;
import com.pridelix.wspay.model.util.Logger;

import java.util.HashMap;
import java.util.Map;

class AssistAppConnector {
    private static volatile AssistAppConnector instance;
    private ServiceConnection mConnection;
    private Context context;
    /**
     * Replaced wholesale on each device-info answer; keys AMS, VMS and PROJECT feed the getters
     * below, and every other key is passed on by getDeviceInfo.
     */
    private Map<String, String> mDeviceInfoMap = new HashMap<>();
    private AssistInfoService mService;
    private LoadCallback listener;

    private AssistAppConnector(Context context) {
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Logger.info("VmsInfoFromAssistApp", "onServiceConnected");
                mService = AssistInfoService.AssistInfoServiceStub.asInterface(service);
                try {
                    mService.registerCallback(new DeviceInfoCallback.DeviceInfoCallbackStub() {
                        @Override
                        public void onDeviceInfo(DeviceInfoParcelable info) {
                            mDeviceInfoMap = info.getDeviceInfoMap();
                            AssistAppConnector.this.context.unbindService(mConnection);
                        }

                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs even when registering the callback threw, so onConnected does not mean
                // device info will arrive.
                if (listener != null) {
                    listener.onConnected();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logger.info("VmsInfoFromAssistApp", "onServiceDisconnected");
                mService = null;
                if (listener != null) {
                    listener.onDisconnected();
                }
            }
        };
        this.context = context;
    }

    /**
     * Double-checked locking on a volatile field; only the first caller's application context is
     * kept, and later context arguments are ignored.
     */
    public static AssistAppConnector getInstance(Context context) {
        if (instance == null) {
            synchronized (AssistAppConnector.class) {
                if (instance == null) {
                    instance = new AssistAppConnector(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Returns a copy without the AMS, VMS and PROJECT entries, so callers see only the remaining
     * pairs and cannot change the stored map.
     */
    public Map<String, String> getDeviceInfo() {
        Map<String, String> deviceInfoMap = new HashMap<>(mDeviceInfoMap);
        deviceInfoMap.remove("AMS");
        deviceInfoMap.remove("VMS");
        deviceInfoMap.remove("PROJECT");
        Logger.info("VmsInfoFromAssistApp", "getDeviceInfoFromAssistApp=" + deviceInfoMap);
        return deviceInfoMap;
    }

    /**
     * Replaces any earlier listener and returns the bindService result, which reports only whether
     * the bind was started, not that device info was received.
     */
    public boolean bindAssistService(LoadCallback listener) {
        this.listener = listener;
        Intent intent = new Intent();
        intent.setAction("com.pridelix.device.DeviceInfoService");
        intent.setPackage("com.pridelix.device");
        return context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    public String getAmsUrl() {
        Logger.info("VmsInfoFromAssistApp", "mDeviceInfoMap getAmsUrl = " + mDeviceInfoMap);
        return mDeviceInfoMap.get("AMS");
    }

    public String getVmsUrl() {
        Logger.info("VmsInfoFromAssistApp", "mDeviceInfoMap getVmsUrl = " + mDeviceInfoMap);
        return mDeviceInfoMap.get("VMS");
    }

    public String getProjectName() {
        Logger.info("VmsInfoFromAssistApp", "mDeviceInfoMap getProject = " + mDeviceInfoMap);
        return mDeviceInfoMap.get("PROJECT");
    }
}
