package tv.huan.ad.request;

/**
 * Told the placement, source and tag of a loaded video ad, or why none loaded.
 */
public interface ResultListener {
    void onResult(String placementId, String src, String tag);

    void onError(Exception e);
}
