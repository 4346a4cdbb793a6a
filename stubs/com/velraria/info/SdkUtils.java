/*
 * Stand-in for a part of the velraria ad-monitoring SDK that the tree lacks (no registry serves it; an ad service is not rebuilt): the tracking config, network, carrier and location readings, and the per-company request count.
 */
package com.velraria.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

class SdkUtils {

    static String getConfigXml(Context context) {
        return TrackingConfigXml.CONFIG_XML;
    }

    static String getConnectionInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "UNKNOWN" : info.getTypeName();
    }

    static String getCarrier(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm.getNetworkOperatorName();
            return operator == null || operator.isEmpty() ? "UNKNOWN" : operator;
        } catch (Exception e) {
            return "UNKNOWN";
        }
    }

    /** The app asks for no location, so it is unknown. */
    static String getLocation(Context context) {
        return "UNKNOWN";
    }

    /** How many monitoring URLs have been built for the company, this one included. */
    static synchronized long getCumulativeCount(Context context, String company) {
        SharedPreferences prefs = context.getSharedPreferences("velraria_counts", Context.MODE_PRIVATE);
        long count = prefs.getLong(company, 0) + 1;
        prefs.edit().putLong(company, count).apply();
        return count;
    }
}
