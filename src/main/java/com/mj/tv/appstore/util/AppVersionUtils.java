/*
 * Reads the running app's own version code and version name from the package manager and logs each
 * value. Both methods look up the package by the context's package name. If that lookup throws
 * NameNotFoundException, they return 0 or an empty string.
 */
package com.mj.tv.appstore.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Description: 获取版本号
 */
public class AppVersionUtils {

    /**
     * 获取当前应用程序的版本号
     */
    public static int getVersionCode(Context context) {

        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getApplicationContext().getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionCode;

            Log.d("TAG", "当前版本号：" + versionCode);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取当前应用程序的版本名称
     */
    public static String getVersionName(Context context) {

        String versionName = "";
        try {
            // Flag 0 asks for basic package info only, which is enough to read versionName.
            versionName = context.getApplicationContext().getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionName;

            Log.d("TAG", "当前版本名称：" + versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
