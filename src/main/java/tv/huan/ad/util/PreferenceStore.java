/*
 * Process-wide singleton over one private SharedPreferences file named by
 * AdConfig.PREFERENCES_NAME, holding device, app and per-ad-area string values. Global values use
 * fixed keys; per-area keys are the area id joined directly to a suffix, so area "12" stores its
 * click parameters under "12clickm". Every setter commits with apply(), which writes to disk
 * asynchronously but makes the value visible to getters at once. Absent keys read back as "" for
 * strings, false for booleans and 0 for longs.
 */
package tv.huan.ad.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import tv.huan.ad.model.AdConfig;

public class PreferenceStore {

    /**
     * Created lazily on first getInstance and kept for the life of the process.
     */
    private static PreferenceStore instance;

    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                // The application context is stored so the singleton does not hold on to an
                // Activity passed in by a caller.
                instance = new PreferenceStore(context.getApplicationContext());
            }
        }
        return instance;
    }

    private SharedPreferences preferences;

    private PreferenceStore(Context context) {
        // MODE_PRIVATE restricts the file to this app.
        this.preferences = context.getSharedPreferences(AdConfig.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 设置包名
     */
    public void setPackageName(String adclass) {
        Editor editor = this.preferences.edit();
        // Stored under key "pkgname"; getPackageName reads the same key.
        editor.putString("pkgname", adclass);
        editor.apply();
    }

    public String getPackageName() {
        return this.preferences.getString("pkgname", "");
    }

    /**
     * 所有页面统一入口lid
     */
    public void setLid(String lid) {
        Editor editor = this.preferences.edit();
        // Key "lid", shared by every page rather than per area.
        editor.putString("lid", lid);
        editor.apply();
    }

    public String getLid() {
        return this.preferences.getString("lid", "");
    }

    /**
     * 应用启动信息
     */
    public void setAppStartData(String data) {
        Editor editor = this.preferences.edit();
        editor.putString("appStartData", data);
        editor.apply();
    }

    public String getAppStartData() {
        return this.preferences.getString("appStartData", "");
    }

    /**
     * 品牌
     */
    public String getBrand() {
        // Reads key "brand"; "" when nothing has been stored under it.
        return this.preferences.getString("brand", "");
    }

    /**
     * 设置机型
     */
    public void setModel(String model) {
        Editor editor = this.preferences.edit();
        editor.putString("model", model);
        editor.apply();
    }

    public String getModel() {
        return this.preferences.getString("model", "");
    }

    /**
     * 设备号
     */
    public void setDnum(String dnum) {
        Editor editor = this.preferences.edit();
        editor.putString("dnum", dnum);
        editor.apply();
    }

    public String getDnum() {
        return this.preferences.getString("dnum", "");
    }

    /**
     * 点击参数
     */
    public void setClickMsg(String ad_area_id, String clickMsg) {
        Editor editor = this.preferences.edit();
        // Keys have no separator between area id and suffix, and a null area id becomes the
        // literal "nullclickm".
        editor.putString(ad_area_id + "clickm", clickMsg);
        editor.apply();
    }

    public String getClickMsg(String ad_area_id) {
        return this.preferences.getString(ad_area_id + "clickm", "");
    }

    /**
     * 点击新参数
     */
    public void setClickTpMsg(String ad_area_id, String clickMsg) {
        // The value is logged through AdLog before saving, and only when AdLog.DEBUG is on.
        AdLog.d("tag", "---huan_tags_cookie:" + clickMsg);
        Editor editor = this.preferences.edit();
        // Suffix "clicktpm" keeps these values apart from setClickMsg's "clickm" for the same
        // area.
        editor.putString(ad_area_id + "clicktpm", clickMsg);
        editor.apply();
    }

    public String getClickTpMsg(String ad_area_id) {
        return this.preferences.getString(ad_area_id + "clicktpm", "");
    }


    //-------------------------广告分区数据------------------------------------
    /**
     * 设置广告分区对应广告分组
     * adcf
     */
    public void setAdCf(String ad_area_id, String adcg) {
        Editor editor = this.preferences.edit();
        // The argument named adcg is stored under suffix "adcf"; getAdCf reads it back.
        editor.putString(ad_area_id + "adcf", adcg);
        editor.apply();
    }

    public String getAdCf(String ad_area_id) {
        return this.preferences.getString(ad_area_id + "adcf", "");
    }

    /**
     * 设置广告分区对应广告分英文区
     * adsdf
     */
    public void setAdSdf(String ad_area_id, String adsdf) {
        Editor editor = this.preferences.edit();
        editor.putString(ad_area_id + "adsdf", adsdf);
        editor.apply();
    }

    public String getAdSdf(String ad_area_id) {
        return this.preferences.getString(ad_area_id + "adsdf", "");
    }

    /**
     * 设置广告分区对应通知id
     * adpuv
     */
    public void setAdPuv(String ad_area_id, String adpuv) {
        Editor editor = this.preferences.edit();
        editor.putString(ad_area_id + "adpuv", adpuv);
        editor.apply();
    }

    public String getAdPuv(String ad_area_id) {
        return this.preferences.getString(ad_area_id + "adpuv", "");
    }

    /**
     * 设置广告分区对应订阅通知
     * adsuv
     */
    public void setAdSuv(String ad_area_id, String adsuv) {
        Editor editor = this.preferences.edit();
        editor.putString(ad_area_id + "adsuv", adsuv);
        editor.apply();
    }

    public String getAdSuv(String ad_area_id) {
        return this.preferences.getString(ad_area_id + "adsuv", "");
    }

    /**
     * 设置广告分区对应消息
     * adcduv
     */
    public void setAdCduv(String ad_area_id, String adcduv) {
        Editor editor = this.preferences.edit();
        editor.putString(ad_area_id + "adcduv", adcduv);
        editor.apply();
    }

    public String getAdCduv(String ad_area_id) {
        return this.preferences.getString(ad_area_id + "adcduv", "");
    }

    /**
     * 设置广告分区对应成功接收通知
     * adcuv
     */
    public void setAdCuv(String ad_area_id, String adcuv) {
        Editor editor = this.preferences.edit();
        editor.putString(ad_area_id + "adcuv", adcuv);
        editor.apply();
    }

    public String getAdCuv(String ad_area_id) {
        return this.preferences.getString(ad_area_id + "adcuv", "");
    }

    /**
     * 设置广告分区对应命中广告id
     * admzid
     */
    public void setAdMzId(String ad_area_id, String admzid) {
        Editor editor = this.preferences.edit();
        editor.putString(ad_area_id + "admzid", admzid);
        editor.apply();
    }

    public String getAdMzId(String ad_area_id) {
        return this.preferences.getString(ad_area_id + "admzid", "");
    }

    /**
     * 设置客户端还是服务器端拼装url
     * clent_server
     */
    public void setClientServer(boolean clent_server) {
        Editor editor = this.preferences.edit();
        // Key is spelled "clent_server"; any reader must use this exact spelling. Absent means
        // false.
        editor.putBoolean("clent_server", clent_server);
        editor.apply();
    }

    public boolean isClientServer() {
        return this.preferences.getBoolean("clent_server", false);
    }


    public String getClientMac() {
        return this.preferences.getString("clientmac", "");
    }

    /**
     * clientmac
     */
    public void setClientMac(String clientmac) {
        Editor editor = this.preferences.edit();
        editor.putString("clientmac", clientmac);
        editor.apply();
    }

    /**
     * 读取long值
     */
    public long getLong(String key) {
        // Default 0 makes an absent key indistinguishable from a stored 0. Keys here share the
        // file with the named string keys, and reading a string key such as "lid" as a long throws
        // ClassCastException.
        return this.preferences.getLong(key, 0);
    }

    public void setLong(String key, long value) {
        Editor editor = this.preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * 分辨率
     */
    public void setScreenResolution(String resolution) {
        Editor editor = this.preferences.edit();
        // Key "ScreenResolution" is case-sensitive.
        editor.putString("ScreenResolution", resolution);
        editor.apply();
    }

    public String getScreenResolution() {
        return this.preferences.getString("ScreenResolution", "");
    }
}
