/*
 * Sends two kinds of statistics reports through HttpClient2.post: update events and request
 * errors. reportUpdateStats logs and then posts the app label, package, version name and code,
 * channel, the UpdateInfo update mode and two extra fields, local IP, Wi-Fi MAC, an SDK version
 * string and a hash of the package name with a fixed suffix. reportErrorStats posts the failing
 * URL, code and message along with the CDN URL, version, channel and hashed device ID. Both read
 * device and package data fresh through AppUtils on every call.
 */
package com.dalsaria.update.util;

import android.content.Context;

import com.dalsaria.update.UpdateSdk;
import com.dalsaria.update.model.UpdateInfo;
import com.dalsaria.update.network.HttpClient2;

import java.util.HashMap;
import java.util.Map;

public class StatUtils {

    /**
     * operate is sent only when nonzero, and downnum=success only when downloadSuccess is true, so
     * 0 and false both leave the field out. Everything sits inside the try, so any exception is
     * printed and the report is dropped.
     */
    public static void reportUpdateStats(Context context, UpdateInfo updateInfo, int operate, Boolean downloadSuccess) {
        try {
            Logger.log("统计 应用名:" + AppUtils.getAppLabel(context) + "\n包名:" + context.getPackageName() + "\n版本号:" + AppUtils.getVersionName(context)
                    + "\ncod:" + AppUtils.getVersionCode(context, context.getPackageName()) + "\nchannel:" + UpdateSdk.getInstance().getChannel() + "\nupatetype:" + updateInfo.getUpdateMdl()
                    + "\nisupdate:" + updateInfo.getExtraOne() + "\nsynchro:" + updateInfo.getExtraTwo() + "\n更新模式:" + updateInfo.getUpdateMdl()
                    + "\n提示去应用市场更新:" + updateInfo.getExtraOne() + "\nip:" + AppUtils.getLocalIp() + "\nmac:" + AppUtils.getWifiMac(context) + "\nsdk:2.1.5");
            Map<String, Object> map = new HashMap<>();
            map.put("appname", AppUtils.getAppLabel(context));
            map.put("packagename", context.getPackageName());
            map.put("version", AppUtils.getVersionName(context));
            map.put("appcode", AppUtils.getVersionCode(context, context.getPackageName()));
            map.put("channel", UpdateSdk.getInstance().getChannel());
            map.put("upatetype", updateInfo.getUpdateMdl());
            map.put("isupdate", updateInfo.getExtraOne());
            map.put("synchro", updateInfo.getExtraTwo());
            map.put("ip", AppUtils.getLocalIp());
            map.put("mac", AppUtils.getWifiMac(context));
            map.put("sdk", "2.1.5");
            // Derived only from the package name, so every device running this app sends the same
            // value.
            map.put("mmkey", HashUtils.hash(context.getPackageName() + "MMKEY_SALT"));
            if (operate != 0) {
                map.put("operate", operate);
            }
            if (downloadSuccess) {
                map.put("downnum", "success");
            }
            String statUrl = "http://stats.example/sdk/sdktj";
            HttpClient2.post(statUrl, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportErrorStats(Context context, String url, int code, String msg) {
        // A null context returns silently. Unlike reportUpdateStats there is no try here, so
        // exceptions from AppUtils or HttpClient2.post reach the caller.
        if (context == null)
            return;
        Logger.log("错误统计 应用名:" + AppUtils.getAppLabel(context) + "\nurl:" + url + "\nmsg:response.code():" + code + ", response:" + msg
                + "\ncdn:" + UpdateSdk.cdnUrl + "\nvname:" + AppUtils.getVersionName(context) + "\npackagename:" + context.getPackageName()
                + "\nchanel:" + UpdateSdk.getInstance().getChannel() + "\ndevid:" + AppUtils.getDeviceId2(context));
        Map<String, Object> map2 = new HashMap<>();
        map2.put("url", url);
        // code and response text are merged into one msg string, for example "response.code():404,
        // response:Not Found".
        map2.put("msg", "response.code():" + code + ", response:" + msg);
        map2.put("cdn", UpdateSdk.cdnUrl);
        map2.put("vname", AppUtils.getVersionName(context));
        map2.put("packagename", context.getPackageName());
        map2.put("chanel", UpdateSdk.getInstance().getChannel());
        // devid is the hash from AppUtils.getDeviceId2, so it needs the same phone-state inputs as
        // the log line above.
        map2.put("devid", AppUtils.getDeviceId2(context));
        String statUrl2 = "http://analytics.example/api/down/down_analysis.php";
        HttpClient2.post(statUrl2, map2);
    }

}
