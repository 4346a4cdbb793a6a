package tv.huan.ad.request;

/**
 * Told the ad JSON of a request, or why there is none.
 */
public interface TextListener {
    void onText(String text);

    void onError2(Exception e);
}
