/*
 * Resolves the base addresses of two backend services and fetches the remote configuration that
 * feeds one of them. buildAmsUrl and buildVmsUrl try a chain of sources and cache the first
 * non-empty answer in static fields for the rest of the process. The AMS chain starts with the
 * ams_url preference, which requestConfig fills by passing the response to TokenResult.saveConfig.
 * The assist-app source has values only after bindAssistService has connected and the service has
 * delivered its device info, so URLs built before that fall through to the channel provider or the
 * built-in default.
 */
package com.pridelix.wspay.model.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.pridelix.wspay.model.net.RequestSender;
import com.pridelix.wspay.model.net.ResultCallback;
import com.pridelix.wspay.model.util.DeviceInfo;
import com.pridelix.wspay.model.util.Logger;
import com.pridelix.wspay.model.util.SdkVersion;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ApiUrls {
    /**
     * These are process-wide caches that are never re-read once non-empty, so a later saveConfig
     * that changes ams_url does not alter URLs already being built in this process.
     */
    private static String mAmsUrl = "" ;
    private static String mVmsUrl = "" ;
    private static String mProject = "" ;

    /**
     * Reads only the saved preference, so it returns null when no configuration has been stored;
     * buildAmsUrl, by contrast, always falls back to a default.
     */
    public static String getAmsUrl(Context context) {
        String amsUrl = ConfigPrefs.getString2("ams_url", context, null);
        return amsUrl;
    }

    /**
     * Appends path to the first non-empty base found in the cache, the preferences, the assist
     * app, the channel provider, then the built-in default. The default is returned without being
     * cached, so each later call tries every source again; with all sources empty, path "/a" gives
     * the default base followed by "/a".
     */
    public static String buildAmsUrl(Context context, String path) {
        Logger.info("VmsController", "mAmsUrl = " + mAmsUrl);
        if (TextUtils.isEmpty(mAmsUrl)) {
            mAmsUrl = ConfigPrefs.getString2("ams_url", context, "");
            Logger.info("VmsController", "from vms server mAmsUrl = " + mAmsUrl);
        }
        if(TextUtils.isEmpty(mAmsUrl)) {
            mAmsUrl = AssistAppConnector.getInstance(context).getAmsUrl();
            Logger.info("VmsController", "from channel app mAmsUrl = " + mAmsUrl);
        }
        if(TextUtils.isEmpty(mAmsUrl)) {
            mAmsUrl = ChannelInfoReader.getAmsUrl(context);
            Logger.info("VmsController", "from appmarket mAmsUrl = " + mAmsUrl);
        }
        if(TextUtils.isEmpty(mAmsUrl)) {
            String localAmsUrl = "https://ams.ott.example:9912";
            Logger.info("VmsController", "from local gradle mAmsUrl = " + localAmsUrl);
            return localAmsUrl + path;
        }
        return mAmsUrl + path;
    }

    public static boolean bindAssistService(Context context, LoadCallback loadCallback) {
        return AssistAppConnector.getInstance(context).bindAssistService(loadCallback);
    }

    /**
     * Posts this client's description as JSON under the clientInfo parameter to the config
     * endpoint. The client version sent is the cv value saved by an earlier successful call, and
     * is empty on the first run.
     */
    public static void requestConfig(final Context context, final ResultCallback<TokenResult> callback) {
        final String url = buildVmsUrl(context, "/vms/is/config/getConfigList");
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.setClientVersion(ConfigPrefs.getString2("cv", context, ""));
        clientInfo.setVersionCode(SdkVersion.getVersion());
        clientInfo.setPackageName("com.pridelix.sdk.pay");
        clientInfo.setMac(DeviceInfo.getId());
        clientInfo.setDevice(Build.MODEL);
        String osInfo = "Android" + Build.VERSION.RELEASE;
        clientInfo.setOs(osInfo);
        Gson gson = new Gson();
        String clientInfoStr = gson.toJson(clientInfo);
        final Map<String, String> requestParams = new HashMap<>();
        requestParams.put("clientInfo", clientInfoStr);
        final Type type = new TypeToken<TokenResult>() {
        }.getType();
        RequestSender.request(context, context, url, requestParams, false, type, new ResultCallback<TokenResult>() {

            // The count lives on the anonymous callback, which passes itself to each retry, so all
            // attempts share it: with three code-6 errors in a row, the first two resend and the
            // third reaches callback.
            private int retryCount = 2;

            @Override
            public void onSuccess(TokenResult result) {
                Logger.info("VmsController", "ConfigInfo: " + url + requestParams.toString() + result);

                // The config is saved before callback runs, so the callback already sees the new
                // preferences, including ams_url.
                if (result != null) {
                    TokenResult.saveConfig(context, result);
                }

                if (callback != null) {
                    callback.onSuccess(result);
                }
                Logger.debug("VmsController", "AmsUrl = " + getAmsUrl(context));

            }

            @Override
            public void onError(int code, Exception e) {
                Logger.debug("VmsController", "code = " + code + "," + e.toString());
                Logger.debug("VmsController", "AmsUrl = " + getAmsUrl(context));
                Logger.debug("VmsController", "requestParams.toString() = " + requestParams.toString());
                // error code 6 is retried at most twice before it is reported
                if (code == 6 && retryCount >= 1) {
                    RequestSender.request(context, context, url, requestParams, false, type, this);
                    retryCount--;

                } else if (callback != null) {
                    callback.onError(code, e);
                }
            }
        });
    }


    /**
     * Returns the prop_list JSON saved from the last config response, or two built-in entries
     * mapping a key to a system property name when nothing is saved.
     */
    public static Map<String, String> getPropList(Context context) {
        String propListJson = ConfigPrefs.getString2("prop_list", context, "");
        if (TextUtils.isEmpty(propListJson)) {
            Map<String, String> maps = new HashMap<>();
            maps.put("JSGD", "ro.serialno");
            maps.put("GZGD", "persist.sys.mmcp.smarcardid");
            return maps;
        }
        return new Gson().fromJson(propListJson,
                new TypeToken<Map<String, String>>() {
                }.getType());
    }

    public static Object getThirdPartyInfo(Context ctx) {
        Object object = ThirdPartyInfoBuilder.buildThirdPartyList(ctx);
        return object;
    }

    /**
     * Uses the same chain as buildAmsUrl minus the preference step, since saveConfig stores no VMS
     * address.
     */
    public static String buildVmsUrl(Context context, String path) {
        Logger.info("VmsController", "mVmsUrl = " + mVmsUrl);
        if(TextUtils.isEmpty(mVmsUrl)) {
            mVmsUrl = AssistAppConnector.getInstance(context).getVmsUrl();
            Logger.info("VmsController", "from channel app mVmsUrl = " + mVmsUrl);
        }
        if(TextUtils.isEmpty(mVmsUrl)) {
            mVmsUrl = ChannelInfoReader.getVmsUrl(context);
            Logger.info("VmsController", "from appmarket mVmsUrl = " + mVmsUrl);
        }
        if(TextUtils.isEmpty(mVmsUrl)) {
            String localVmsUrl = "http://vms.ott.example:9001";
            Logger.info("VmsController", "from local gradle mVmsUrl = " + localVmsUrl);
            return localVmsUrl + path;
        }
        return mVmsUrl + path;
    }

    public static String getAppDownloadLink(Context context) {
        return ConfigPrefs.getString2("app_download_link", context, null);
    }

    public static boolean hasConfig(Context context) {
        return ConfigPrefs.hasConfig(context);
    }

    /**
     * Unlike the URL builders, this has no default, so it can return null or empty, and then both
     * sources are queried again on the next call.
     */
    public static String getProjectName(Context context) {
        if(TextUtils.isEmpty(mProject)) {
            mProject = AssistAppConnector.getInstance(context).getProjectName();
            Logger.info("VmsController", "from channel app mProject = " + mProject);
        }
        if(TextUtils.isEmpty(mProject)) {
            mProject = ChannelInfoReader.getProjectName(context);
            Logger.info("VmsController", "from appmarket mProject = " + mProject);
        }
        return mProject;
    }
}
