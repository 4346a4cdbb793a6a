/*
 * Bean for an ad's landing page as fastjson reads it from the ldp object. It holds the page type
 * and URL, the class, package, action and extras needed to build an intent, and display and
 * extension fields. className maps to the JSON key class1 and packageName to package1, on both
 * accessors.
 */
package tv.huan.ad.model;

import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

/**
 * An ad's landing page: P web, B image, M video, D/S an app or service started by an intent.
 */
public class AdMaterial {
    private String type;
    private String url;
    private String className;
    private String packageName;
    private String action;
    /**
     * Each extra carries its own value type as text next to its value.
     */
    private List<AdExtra> extras;
    /**
     * The only numeric field here, so an absent value reads as 0 rather than null.
     */
    private int intentType;
    private String viewType;
    private String appid;
    private String icon;
    private String ldpType;
    /**
     * packages and activity are separate JSON properties beside packageName and className. Each
     * one is read on its own and nothing here ties them together.
     */
    private String packages;
    private String activity;
    private String videoId;
    /**
     * Three generic extension slots kept as raw strings. Nothing in this class parses them.
     */
    private String extend1;
    private String extend2;
    private String extend3;
    /**
     * Stored as given. Nothing in this class checks its value.
     */
    private String openType;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The JSON key is class1 for both reading and writing. Renaming only one accessor would split
     * the key.
     */
    @JSONField(name = "class1")
    public String getClassName() {
        return className;
    }

    @JSONField(name = "class1")
    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Same pattern as className: the JSON key is package1 on both accessors.
     */
    @JSONField(name = "package1")
    public String getPackageName() {
        return packageName;
    }

    @JSONField(name = "package1")
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public List<AdExtra> getExtras() {
        return extras;
    }

    public void setExtras(List<AdExtra> extras) {
        this.extras = extras;
    }

    public int getIntentType() {
        return intentType;
    }

    public void setIntentType(int intentType) {
        this.intentType = intentType;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLdpType() {
        return ldpType;
    }

    public void setLdpType(String ldpType) {
        this.ldpType = ldpType;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getExtend1() {
        return extend1;
    }

    public void setExtend1(String extend1) {
        this.extend1 = extend1;
    }

    public String getExtend2() {
        return extend2;
    }

    public void setExtend2(String extend2) {
        this.extend2 = extend2;
    }

    public String getExtend3() {
        return extend3;
    }

    public void setExtend3(String extend3) {
        this.extend3 = extend3;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }
}
