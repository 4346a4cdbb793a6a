/*
 * Two connectivity checks through ConnectivityManager: whether any network is connected, and
 * whether the active network is Wi-Fi.
 */
package tv.huan.ad.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * 判断网络是否有效
     *
     * @param context {@link Context}
     * @return boolean
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context, a missing service or an empty network list all give false instead of
        // throwing.
        if (context == null) return false;

        // Get all connectivity manager.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        // Get network info
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        if (info == null || info.length == 0) {
            return false;
        }
        // Check network connection state.
        for (int i = 0, length = info.length; i < length; i++) {
            // Returns true on the first network in CONNECTED state; networks still CONNECTING
            // count as unavailable.
            if (NetworkInfo.State.CONNECTED == info[i].getState()) {
                return true;
            }
        }

        return false;
    }

    public static boolean isWifi(Context context) {
        // Unlike isNetworkAvailable, context and manager are not null-checked here, so a null
        // context throws NullPointerException.
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network means not Wi-Fi.
        if (networkInfo == null) {
            return false;
        }
        boolean bt= networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        return bt;
    }
}
