package tv.huan.ad.model;

/**
 * Whether and after how many seconds the viewer may skip an ad.
 */
public class AdSkipRule {
    private int skipMode;
    /**
     * Seconds, per the class comment. Both are 0 when absent from the JSON.
     */
    private int skipTime;

    public int getSkipMode() {
        return skipMode;
    }

    public void setSkipMode(int skipMode) {
        this.skipMode = skipMode;
    }

    public int getSkipTime() {
        return skipTime;
    }

    public void setSkipTime(int skipTime) {
        this.skipTime = skipTime;
    }
}
