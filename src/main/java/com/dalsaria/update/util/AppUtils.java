/*
 * Gathers package, network and device details for the update SDK and launches APK installation.
 * installApk builds a view intent for the APK and reports each outcome to the UpdateSdk singleton.
 * On API 24 and up, when the app also targets 24 or higher, it uses a content URI from the app's
 * FileProvider instead of a file URI. If no activity resolves that intent, it tries an
 * install-package intent. The other helpers read the version code, version name, app label,
 * channel meta-data, local IPv4 address and Wi-Fi MAC. getDeviceId2 hashes the IMEI, IMSI, model,
 * brand and MAC through HashUtils, and getImsi falls back to a hashed fingerprint when no
 * subscriber ID is available.
 */
package com.dalsaria.update.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dalsaria.update.UpdateSdk;

import java.io.File;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class AppUtils {
    /**
     * 安装apk
     *
     * @param context 上下文
     * @param file    apk文件
     **/
    @SuppressLint("InlinedApi")
    public static void installApk(Context context, File file) {
        // A null or missing file returns before any UpdateSdk callback, so neither onInstallStart
        // nor onInstallFailed fires in that case.
        if (file == null || !file.exists())
            return;

        try {
            // The file URI is kept only when the device or the target SDK is below 24; at 24 and
            // above on both, handing a file URI to another app throws.
            Uri apkUri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The FileProvider authority must be declared in the manifest as the package name plus
            // ".fileprovider". If it isn't, getUriForFile throws and the catch below reports the
            // install as failed.
            if (Build.VERSION.SDK_INT >= 24 && context.getApplicationInfo().targetSdkVersion >= 24) {
                apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                // Lets the installer open the content URI, which it could not read without the
                // grant.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Logger.log("7.0安装");
            }
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // A null result means no app handles ACTION_VIEW for the APK MIME type; startActivity
            // would throw then, so the install-package intent is tried instead.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                UpdateSdk.getInstance().onInstallStart();
            } else {


                // The fallback reuses apkUri, which is already the content URI on API 24 and up,
                // and grants read access under the same condition.
                Intent intent2 = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= 24 && context.getApplicationInfo().targetSdkVersion >= 24) {
                    intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Logger.log("7.0安装 2");
                }
                intent2.setDataAndType(apkUri, "application/vnd.android.package-archive");
                if (intent2.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent2);
                    UpdateSdk.getInstance().onInstallStart();
                } else {
                    // Neither intent resolved, so the failure is reported to the SDK.
                    Logger.log("安装失败！");
                    UpdateSdk.getInstance().onInstallFailed();
                }
            }
        } catch (Exception e) {
            // Any exception, including one from FileProvider, ends in onInstallFailed; the log
            // line below still runs.
            e.printStackTrace();
            UpdateSdk.getInstance().onInstallFailed();
        }
        // Runs after success, fallback or failure alike.
        Logger.log("安装：" + file.getPath());
    }


    /**
     * Reads this package's label from its ApplicationInfo and casts the returned CharSequence to
     * String.
     */
    static String getAppLabel(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }


    /**
     * 获取包版本号
     *
     * @return 版本号
     */
    public static int getVersionCode(Context context, String packageName) {
        // -1 marks a failed lookup, for example an uninstalled package; callers can compare
        // against it.
        int versionCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * 获取当前版本
     */
    static String getVersionName(Context context) {
        // Stays an empty string if the package lookup throws.
        String name = "";
        try {
            PackageInfo packageInfo = context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            name = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }


    /**
     * 获取当前WiFi的MAC地址
     */
    @SuppressLint("HardwareIds")
    static String getWifiMac(Context context) {
        String wiMax = "";
        // A null WifiInfo, or a MAC that is null or empty, all yield an empty string.
        WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifimanager.getConnectionInfo();
        if (wifiInfo == null) {
            return wiMax;
        }
        wiMax = wifiInfo.getMacAddress();
        if (wiMax != null && wiMax.length() > 0) {
            return wiMax;
        } else {
            return "";
        }
    }

    /**
     * Reads the channel string from the manifest meta-data. A missing meta-data bundle makes
     * metaData null, so the exception path returns "". A bundle without the key makes getString
     * return null.
     */
    public static String getUmengChannel(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String channel = appInfo.metaData.getString("UMENG_CHANNEL");
            return channel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    static String getLocalIp() {
        String ip = "";
        try {
            Enumeration<NetworkInterface> e1 = NetworkInterface
                    .getNetworkInterfaces();
            while (e1.hasMoreElements()) {
                NetworkInterface ni = e1.nextElement();
                Enumeration<InetAddress> e2 = ni.getInetAddresses();
                while (e2.hasMoreElements()) {
                    InetAddress ia = e2.nextElement();
                    if (ia instanceof Inet6Address)
                        continue;
                    if ("127.0.0.1".equals(ia.getHostAddress()))
                        continue;
                    ip = ia.getHostAddress();
                    break;
                }
            }
        } catch (SocketException e) {
            // On SocketException the address found so far, or "", is returned.
            e.printStackTrace();
        }
        return ip;
    }

    @SuppressLint("HardwareIds")
    private static String getImei(Context context) {
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE));
            String number = telephonyManager.getDeviceId();
            if (number != null && number.length() > 0) {
                return number.replace(" ", "");
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取IMSI，取不到时使用设备指纹
     */
    @SuppressLint("HardwareIds")
    private static String getImsi(Context context) {
        // Only SecurityException is caught here. The subscriber ID with spaces stripped is used,
        // and a null or empty ID is replaced by the hashed device fingerprint.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = null;
        try {
            imsi = telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
            imsi = null;
        }
        if (imsi != null && imsi.length() > 0) {
            imsi = imsi.replace(" ", "");


            // Covers an ID made only of spaces: "  " is non-empty before the replace and empty
            // after it, so the fingerprint is used.
            if (TextUtils.isEmpty(imsi))
                imsi = getDeviceFingerprint(context);
        } else {
            imsi = getDeviceFingerprint(context);
        }
        return imsi;
    }


    /**
     * Returns Build.MODEL, or "" when it is null or empty.
     */
    private static String getModel() {
        String model = Build.MODEL;
        if (model != null && model.length() > 0) {
            return model;
        } else {
            return "";
        }
    }

    /**
     * Returns Build.BRAND, or "" when it is null or empty.
     */
    private static String getBrand() {
        String brand = Build.BRAND;
        if (brand != null && brand.length() > 0) {
            return brand;
        } else {
            return "";
        }
    }

    private static String getDeviceFingerprint(Context context) {
        // Hashes IMEI, model, brand and MAC joined with no separator. IMSI is left out, so getImsi
        // can call this without recursing.
        return HashUtils.hash((getImei(context) + getModel() + getBrand() + getWifiMac(context)));
    }

    static String getDeviceId2(Context context) {
        // Concatenates IMEI, IMSI (or the fingerprint when IMSI is missing), model, brand and MAC,
        // then hashes the result. The value stays the same while those inputs and the granted
        // permissions don't change.
        String config = getImei(context) + getImsi(context) + getModel() + getBrand() + getWifiMac(context);
        return HashUtils.hash(config);
    }


    /**
     * Checks INTERNET and ACCESS_WIFI_STATE for this package and shows a long toast if either is
     * not granted. It only warns and does not stop the caller. It must run on a thread with a
     * Looper, since Toast needs one.
     */
    public static void checkPermissions(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean permissionNet = (PackageManager.PERMISSION_GRANTED == pm.checkPermission(
                "android.permission.INTERNET", context.getPackageName()));
        boolean permissionWifi = (PackageManager.PERMISSION_GRANTED == pm.checkPermission(
                "android.permission.ACCESS_WIFI_STATE", context.getPackageName()));
        Log.e("dbUpdate", "permissionNet:" + permissionNet + "  permissionSto: " + " permissionWifi:" + permissionWifi);
        if (!permissionNet || !permissionWifi) {
            Toast.makeText(context, "Missing necessary permissions！", Toast.LENGTH_LONG).show();
        }

    }
}
