/*
 * Bean that fastjson fills from one ad item of the server's JSON. Each property maps by its
 * accessor name, except material, which both of its accessors tie to the JSON key ldp. Nested
 * objects become AdMaterial, AdEvent and AdSkipRule.
 */
package tv.huan.ad.model;

import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

/**
 * One ad of a reply: its media (type I image, V video, A audio), landing page ("ldp"), exposure and click tracking, skip rule.
 */
public class AdItem {
    private String type;
    private String src;
    private String md5;
    private int duration;
    private AdMaterial material;
    private String exposureUrl;
    /**
     * One entry per tracking event, each holding a single URL.
     */
    private List<AdEvent> events;
    private String clickMsg;
    private String clickTpMsg;
    /**
     * Stays null unless the reply sets skipConfig, so callers must check it before reading the
     * skip mode or time.
     */
    private AdSkipRule skipConfig;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * The name must sit on both getter and setter. If it were on only one, reading and writing
     * JSON would use different keys for the same property.
     */
    @JSONField(name = "ldp")
    public AdMaterial getMaterial() {
        return material;
    }

    @JSONField(name = "ldp")
    public void setMaterial(AdMaterial material) {
        this.material = material;
    }

    public String getExposureUrl() {
        return exposureUrl;
    }

    public void setExposureUrl(String exposureUrl) {
        this.exposureUrl = exposureUrl;
    }

    public List<AdEvent> getEvents() {
        return events;
    }

    public void setEvents(List<AdEvent> events) {
        this.events = events;
    }

    public String getClickMsg() {
        return clickMsg;
    }

    public void setClickMsg(String clickMsg) {
        this.clickMsg = clickMsg;
    }

    public String getClickTpMsg() {
        return clickTpMsg;
    }

    public void setClickTpMsg(String clickTpMsg) {
        this.clickTpMsg = clickTpMsg;
    }

    public AdSkipRule getSkipConfig() {
        return skipConfig;
    }

    public void setSkipConfig(AdSkipRule skipConfig) {
        this.skipConfig = skipConfig;
    }
}
