package tv.huan.ad.model;

/**
 * A tracking URL called when an ad is shown.
 */
public class AdEvent {
    /**
     * Null when the event in the JSON has no url.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
