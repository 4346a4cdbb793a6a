/*
 * Holds the config response that Gson deserializes in ApiUrls.requestConfig, and writes it to
 * ConfigPrefs. saveConfig commits each present field as its own write under a fixed key. ApiUrls
 * later reads ams_url, cv and prop_list back, and ThirdPartyInfoBuilder reaches prop_list through
 * ApiUrls.getPropList.
 */
package com.pridelix.wspay.model.config;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Map;

public class TokenResult implements Serializable {

    private String projectName;
    private String configFetchCycle;
    private String amsUrl;
    private String clientVersion;
    private String checkUpdateTime;
    private String hashTime;
    /**
     * Read only by toString; saveConfig does not store it.
     */
    private String lockPass;
    private Map<String, String> propList;
    private String appDownloadLink;

    /**
     * Null fields keep their earlier saved value, so a partial response updates only what it
     * carries. update_time is always written as milliseconds since boot, which restarts at zero
     * after a reboot.
     */
    public static void saveConfig(Context context, TokenResult result) {
        if (result == null) {
            return;
        }
        if (result.getConfigFetchCycle() != null) {
            ConfigPrefs.putString("config_fetch_cycle", result.getConfigFetchCycle(), context);
        }
        if (result.getProjectName() != null) {
            ConfigPrefs.putString("project_name", result.getProjectName(), context);
        }
        if (result.getAmsUrl() != null) {
            ConfigPrefs.putString("ams_url", result.getAmsUrl(), context);
        }
        if (result.getClientVersion() != null) {
            ConfigPrefs.putString("cv", result.getClientVersion(), context);
        }

        if (result.getCheckUpdateTime() != null) {
            ConfigPrefs.putString("check_update_time", result.getCheckUpdateTime(), context);
        }

        if (result.getHashTime() != null) {
            ConfigPrefs.putString("hash_time", result.getHashTime(), context);
        }

        ConfigPrefs.putString("update_time", String.valueOf(SystemClock.elapsedRealtime()), context);

        if (result.getPropList() != null) {
            // Stored as JSON text so that getPropList can parse it back into a map.
            ConfigPrefs.putString("prop_list", new Gson().toJson(result.getPropList()), context);
        }

        if (result.getAppDownloadLink() != null) {
            ConfigPrefs.putString("app_download_link", result.getAppDownloadLink(), context);
        }
    }

    public String getConfigFetchCycle() {
        return configFetchCycle;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getAmsUrl() {
        if (TextUtils.isEmpty(amsUrl)) return null;
        if (!amsUrl.startsWith("http://") && !amsUrl.startsWith("https://")) {
            return "https://" + amsUrl;
        }
        return amsUrl;
    }

    public String getCheckUpdateTime() {
        return checkUpdateTime;
    }

    public String getHashTime() {
        return hashTime;
    }

    public String getAppDownloadLink() {
        return appDownloadLink;
    }

    public Map<String, String> getPropList() {
        return propList;
    }

    @Override
    public String toString() {
        return "[" +
                "project_name=" + projectName +
                ", config_fetch_cycle=" + configFetchCycle +
                ", ams_url=" + amsUrl +
                ", cv=" + clientVersion +
                ", check_update_time=" + checkUpdateTime +
                ", hash_time=" + hashTime +
                ", lock_pass=" + lockPass +
                ",app_download_link=" + appDownloadLink +
                "]";
    }

}
