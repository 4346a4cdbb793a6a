/*
 * Gathers device, app and network facts from Android system services and settings and returns each
 * one as a string or a flag. getInstance builds one shared instance from the application context,
 * and later calls reuse it whatever context they pass. Most getters query the platform again on
 * every call and cache nothing but the context. getOpenUdid defers to OpenUdidManager and
 * initialises it while the package-level initDone flag is false. getAndroidIdHash passes the
 * Android ID through StringHasher.
 */
package com.velraria.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceInfo
{
    /**
     * When built through getInstance this is the application context, so the long-lived singleton
     * does not keep an activity alive.
     */
    private Context context;
    private static DeviceInfo instance;

    protected DeviceInfo(Context context)
    {
        this.context = context;
    }

    public static DeviceInfo getInstance(Context context)
    {
        // The whole check-and-create step runs under the class lock, so two threads calling at
        // once cannot each build an instance. Only the first call's context is used.
        synchronized (DeviceInfo.class)
        {
            if (instance == null)
            {
                instance = new DeviceInfo(context.getApplicationContext());
            }

            return instance;
        }
    }

    public String getDeviceModel()
    {
        // /手机型号
        return android.os.Build.MODEL;
    }

    public String getIMEI()
    {
        /* TelephonyManager（Android 提供的手机管理类）来获取手机的IMEI */
        String deviceId = "";
        // Any failure, such as a missing telephony service or a permission refusal, is caught and
        // leaves the empty string as the result. A successful call can still yield null if the
        // platform reports no ID.
        try
        {
            TelephonyManager tm =
                (TelephonyManager)context.getSystemService(
                    Context.TELEPHONY_SERVICE);

            deviceId = tm.getDeviceId();
        }
        catch (Exception e)
        {
            if (LogConfig.debugEnabled)
            {
                Log.d("MZSDK:20150128", " Exception:" + e);
            }
        }
        return deviceId;

    }

    public String getAndroidId()
    {
        // Reads the secure Android ID directly, with no exception handling, unlike
        // getAndroidIdHash.
        return Settings.Secure.getString(
            context.getContentResolver(), Settings.Secure.ANDROID_ID);

    }

    public String getAppName()
    {
        String appName = "";
        try
        {
            ApplicationInfo appInfo;
            // A lookup failure is printed and the initial empty string is returned. A label that
            // resolves to nothing yields null instead, for example when labelRes is 0 and
            // nonLocalizedLabel is null.
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null)// 判断是否获取成功
            {
                int labelRes = appInfo.labelRes;// /获取labeRes值
                // /如果labelRes为0，则使用nonLocalizedLabel，反之我们返回其String
                appName = labelRes == 0 ? null : context.getResources().getString(labelRes);
                if (appName == null)
                {
                    appName = appInfo.nonLocalizedLabel == null ? null : appInfo.nonLocalizedLabel.toString();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return appName;
    }

    public String getPackageName()
    {
        String pkName = "";
        try
        {
            PackageManager manager = context.getPackageManager();
            if (manager != null)
            {
                // Flags of 0 request only the basic package data. On success the name matches the
                // context's own package; on failure it stays empty.
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                if (info != null)
                {
                    pkName = info.packageName;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return pkName;
    }

    protected String getOpenUdid()
    {
        // Initialisation is attempted whenever initDone is false. If OpenUdidManager is still not
        // ready afterwards, the result is an empty string rather than null.
        if (initDone == false)
        {
            OpenUdidManager.init(context);
        }

        if (OpenUdidManager.isInitialized() == true)
        {
            return OpenUdidManager.getOpenUdid();
        }

        return "";
    }

    public String getOSVersion()
    {
        return Build.VERSION.RELEASE;
    }

    public String getMacAddress()
    {
        String macAddress = "";
        WifiManager wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        // With no connection info the result stays the empty string; otherwise it is whatever
        // address the platform reports for the Wi-Fi adapter.
        if (wifiInfo != null)
        {
            macAddress = wifiInfo.getMacAddress();
        }
        return macAddress;
    }

    public String getScreenResolution()
    {
        // 获取屏幕分辨率
        WindowManager windowMgr = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowMgr.getDefaultDisplay().getMetrics(dm);
        // Width comes first, so a display 1080 pixels wide and 1920 tall yields "1080x1920".
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public String getAndroidIdHash()
    {
        String androidId = null;
        // If either read throws, the method returns null. Otherwise the ID, which may itself be
        // null, is handed to StringHasher.hash.
        try
        {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        catch (Exception e)
        {
            try
            {
                androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            catch (Exception e1)
            {
                return null;
            }
        }
        return StringHasher.hash(androidId);
    }

    public boolean isWifiConnected()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI);
        // Returns true only when Wi-Fi network info exists and is in the CONNECTED state.
        // Connecting or disconnected states count as false.
        if (wifiInfo != null && wifiInfo.getState() == android.net.NetworkInfo.State.CONNECTED)
        {
            return true;
        }
        return false;
    }

    /**
     * getNetworkType returns these codes as strings, not ints.
     */
    public final static String NETWORK_NONE = "0";
    public final static String NETWORK_WIFI = "1";
    public final static String NETWORK_MOBILE = "2";

    public String getNetworkType()
    {
        String netType = NETWORK_NONE;
        try
        {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null)
            {
                // Any active network other than Wi-Fi, such as ethernet, is reported as mobile
                // ("2"). No active network, or an exception, leaves "0".
                int nType = networkInfo.getType();
                if (nType == android.net.ConnectivityManager.TYPE_WIFI)
                {
                    netType = NETWORK_WIFI;
                }
                else
                {
                    netType = NETWORK_MOBILE;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return netType;
    }

    public String getWifiSsid()
    {
        try
        {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // There are three outcomes. The result is the SSID when the active network is Wi-Fi,
            // the literal string "NULL" when connection info is missing, and a real null when the
            // network is not Wi-Fi or an error occurs.
            if (networkInfo != null && networkInfo.getType() == android.net.ConnectivityManager.TYPE_WIFI)
            {
                WifiManager mWifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = mWifiMgr.getConnectionInfo();
                if (info == null)
                {
                    return "NULL";
                }

                return info.getSSID();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;

    }

    public String getCarrierName(Context context)
    {
        // Uses the context passed in, not the stored one. A null or empty operator name becomes
        // null, as does a missing telephony service.
        TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telManager != null)
        {
            String carrier = telManager.getNetworkOperatorName();
            if (telManager.getNetworkOperatorName() == null || telManager.getNetworkOperatorName().equals(""))
            {
                return null;
            }
            return carrier;
        }
        return null;
    }

    public String getLocale()
    {
        Locale local = Locale.getDefault();
        // Language and country are joined by an underscore, for example "en_US". A locale with no
        // country gives "en_".
        return local.getLanguage() + "_" + local.getCountry();
    }

    public String getIpAddress(Context context)
    {
        try
        {
            // The interfaces are examined in the system's order. The first address that is neither
            // loopback nor link-local is returned, either IPv4 or IPv6, in the platform's text form.
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces()))
            {
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                    .hasMoreElements();)
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress())
                    {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Returns null when no address qualifies or when listing the interfaces throws.
        return null;
    }

    /**
     * Package-visible flag that getOpenUdid checks before initialising OpenUdidManager. This class
     * only reads it.
     */
    static boolean initDone = false;
}
