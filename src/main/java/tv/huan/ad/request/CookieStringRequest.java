/*
 * A Volley string request with optional cookie handling. When a cookie store is attached, it adds
 * the stored cookie and user agent for its key to outgoing headers, and it saves any Set-Cookie
 * value from the reply under the same key. Without setCookieStore it behaves as a plain
 * StringRequest.
 */
package tv.huan.ad.request;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * A text request that sends the cookie and user agent kept for its key and keeps the cookie the
 * server sets.
 */
public class CookieStringRequest extends StringRequest {
    private final String cookieKey;
    /**
     * Optional and not final. Set it before the request runs, since Volley reads the headers and
     * parses the reply when it runs.
     */
    private AdCookieStore cookieStore;

    public CookieStringRequest(int method, String url, Response.Listener<String> listener,
                               Response.ErrorListener errorListener, String cookieKey) {
        super(method, url, listener, errorListener);
        this.cookieKey = cookieKey;
    }

    public void setCookieStore(AdCookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The headers from super are copied into a new map before any are added.
        Map<String, String> headers = new HashMap<>(super.getHeaders());
        if (cookieStore != null) {
            String cookie = cookieStore.getCookie(cookieKey);
            if (!TextUtils.isEmpty(cookie)) {
                headers.put("Cookie", cookie);
            }
            // The user agent is sent even when no cookie is stored; the store supplies its value.
            headers.put("User-Agent", cookieStore.getUserAgent(cookieKey));
        }
        return headers;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Read before the body is parsed. A missing or empty header leaves the stored cookie
        // unchanged.
        String cookie = response.headers == null ? null : response.headers.get("Set-Cookie");
        if (cookieStore != null && !TextUtils.isEmpty(cookie)) {
            cookieStore.setCookie(cookieKey, cookie);
        }
        return super.parseNetworkResponse(response);
    }
}
