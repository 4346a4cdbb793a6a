/*
 * A plain bean with the exposure URL and the click tracking URLs of one reported ad.
 */
package tv.huan.ad.model;

import java.util.List;

/**
 * The tracking URLs of a reported ad.
 */
public class AdConfig2 {
    private String exposureUrl;
    private List<String> clickTpUrls;

    public String getExposureUrl() {
        return exposureUrl;
    }

    public void setExposureUrl(String exposureUrl) {
        this.exposureUrl = exposureUrl;
    }

    public List<String> getClickTpUrls() {
        return clickTpUrls;
    }

    public void setClickTpUrls(List<String> clickTpUrls) {
        this.clickTpUrls = clickTpUrls;
    }
}
