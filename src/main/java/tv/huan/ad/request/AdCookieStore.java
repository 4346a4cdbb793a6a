package tv.huan.ad.request;

/**
 * Keeps the cookies and user agent of each placement's requests.
 */
public interface AdCookieStore {
    /**
     * The same placement key is used for cookies and for the user agent.
     */
    void setCookie(String key, String value);

    String getCookie(String key);

    String getUserAgent(String key);
}
