/*
 * Base class for the request runners. It picks the server host from the device's UI type, then
 * builds the HttpTransport for the endpoint URL with that host and the device's user agent.
 * Subclasses pass a full URL built with resolveBaseUrl, add parameters to api, call postRequest or
 * getRequest, and then read response fields through api.
 */
package com.quadatec.accountauthsdk.api;

import android.content.Context;
import android.util.Log;

import com.android.letvmanager.LetvManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRunner {
    private static String apiUrlKey = "persist.letv.apiUrl";
    private static String apiIpKey = "persist.letv.apiIp";
    Context context;
    protected HttpTransport api;
    /**
     * The device key is read at construction; this class does not pass it to the transport.
     */
    protected String deviceKey;
    protected String userAgent;
    private List<String> hosts = new ArrayList<String>();

    // Only validates the protocol; the returned base URL always uses https
    protected static String resolveBaseUrl(String protocol) {
        String host = null;
        // Host selection mirrors the constructor, so the URL's host and the transport's host
        // agree.
        if ("http://".equals(protocol) || "https://".equals(protocol)) {
            host = "sso.le.com";
            // A UI type matching the literal case-insensitively selects the alternate host; a null
            // type keeps the default.
            if (LetvManager.getLetvUiType() != null && "cibn".equalsIgnoreCase(LetvManager.getLetvUiType())) {
                host = "sso.cp21.ott.cibntv.net";
            }
            return "https://" + host;
        }
        throw new IllegalArgumentException();
    }

    public BaseRunner(String url, Context context) {
        this.context = context;
        deviceKey = LetvManager.getLetvDeviceKey();
        userAgent =  LetvManager.getLetvUA(context);
        String host = "sso.le.com";
        if (LetvManager.getLetvUiType() != null && "cibn".equalsIgnoreCase(LetvManager.getLetvUiType())) {
                host = "sso.cp21.ott.cibntv.net";
        }
        // Splitting on commas gives one list entry per host; with either single host chosen above,
        // the list holds exactly one entry.
        String []hostArr = host.split(",");
        hosts.clear();
        for(int i=0; i < hostArr.length; i++){
            hosts.add(hostArr[i]);
        }
        // The transport receives the URL, the candidate host list and the primary host; its user
        // agent and host fields are assigned right after.
        api = new HttpTransport(url, hosts, host);
        api.userAgent = userAgent;
        api.host = host;

    }

    protected final void postRequest() {
        if (api != null) {
            // Blocking call; the response stays in api for the getters that run afterwards.
            api.post();
            // Only completion is logged; the response body may include tokens the server returns.
            Log.i("AuthSDKBaseRunner1.4.6", "doPostWork, response received");
        }
    }

    protected final void getRequest() {
        if (api != null) {
            // Unlike postRequest, this writes the whole response string to the log.
            api.get();
            Log.i("AuthSDKBaseRunner1.4.6", "doGetWork, response string:" + api.getResponseString());
        }
    }

    public final String getErrorCode(){
        // Returns the raw error_code from the last response; it may not be numeric, which is why
        // callers pass it through parseIntSafe.
        return api.getString("error_code");
    }
}
