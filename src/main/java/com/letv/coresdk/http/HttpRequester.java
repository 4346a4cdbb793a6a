/*
 * Performs blocking HTTP GET and POST requests over HttpURLConnection and wraps the body in
 * HttpResponse2. get and post enter doGet and doPost, which build the URL with retry and IP
 * markers, set headers and cookie, then branch on the status: 200 reads the stream, 301/302
 * recurse to the Location URL within maxRedirectCount, 304 substitutes the caller's cache data,
 * other 3xx codes get one re-request with automatic following, and everything else throws
 * RespondCodeException. The redirect counter and the last successful headers live on the instance,
 * so calls on one instance share them. Loading the class also installs a process-wide default TLS
 * socket factory.
 */
package com.letv.coresdk.http;

import com.letv.core.utils.IOUtils;
import com.letv.coresdk.http.bean.RespondCodeException;
import com.letv.coresdk.utils.IpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * http网络请求
 * 
 */
public class HttpRequester {
    /**
     * Header fields of the most recent successful response; a request that throws leaves this
     * unchanged, so it can still hold headers from an earlier call.
     */
    private Map<String, List<String>> responseHeaders;
    /**
     * Starts at 0, so no 301/302 is followed until setMaxRedirectCount supplies a positive value.
     */
    private int maxRedirectCount;// 最大重定向次数
    /**
     * Counts followed redirects across every GET and POST on this instance; each followed 301/302
     * increments it after it is checked against maxRedirectCount.
     */
    private int redirectCount;

    /**
     * Sends postParam as the UTF-8 request body. redirectInProject marks the second pass after an
     * unhandled 3xx, and isNewIp marks a URL taken from a Location header, which buildUrl then
     * returns untouched.
     */
    private HttpResponse2 doPost(String requestUrl, String postParam, Proxy proxy, int readTimeout, int connTimeout, boolean gzip, HashMap<String, String> headers,
            String cookie, String cacheData, int retry, String newIp, boolean redirectInProject, boolean isNewIp, String referer) throws IOException {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            String url = buildUrl(requestUrl, retry, newIp, isNewIp);
            URL cicadaUrl = new URL(url);
            if (proxy == null) {
                conn = (HttpURLConnection) cicadaUrl.openConnection();
            } else {
                conn = (HttpURLConnection) cicadaUrl.openConnection(proxy);
            }
            if (gzip) {
                conn.addRequestProperty("Accept-Encoding", "gzip");
            }
            conn.setRequestProperty("Charset", "UTF-8");
            // Each call opens and disconnects its own connection, so the server is asked not to
            // keep the socket alive.
            conn.setRequestProperty("Connection", "Close");
            // Caller headers go in after the fixed ones through addRequestProperty, so a caller
            // Charset or Connection entry is sent as an extra value rather than a replacement.
            addHeaders(conn, headers);
            setCookieHeader(conn, cookie);
            conn.setRequestMethod("POST");
            conn.setReadTimeout(readTimeout);
            conn.setConnectTimeout(connTimeout);
            // Output has to be enabled before connect; the body is written after connect and
            // before the status is read.
            conn.setDoOutput(true);
            conn.connect();
            String showUrl;
            // showUrl only feeds the log line and is never sent; with postParam "a=1" and retry 2
            // it logs requestUrl?a=1&__retry=2.
            if (retry > 0) {
                showUrl = requestUrl + "?" + postParam + "&__retry=" + retry;
            } else {
                showUrl = requestUrl + "?" + postParam;
            }
            if (newIp != null && newIp.length() > 0) {
                showUrl = showUrl + "&__ip=" + newIp;
            }
            HttpLogger.log("POST  " + showUrl);
            // The body has to be written before getResponseCode, because reading the status
            // completes the request and the connection then accepts no more output.
            conn.getOutputStream().write(postParam.getBytes("UTF-8"));
            boolean isSuccess = false;
            boolean useCache = false;
            String lastModified = null;
            String body = null;
            int responseCode = conn.getResponseCode();
            // Only 200 counts as fresh data; the stream is wrapped in GZIPInputStream whenever the
            // server reports gzip, whether or not gzip was requested.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                isSuccess = true;
                is = conn.getInputStream();
                if (conn.getHeaderField("Content-Encoding") != null && conn.getHeaderField("Content-Encoding").contains("gzip")) {
                    is = new GZIPInputStream(is);
                }
                // Last-Modified is captured only on 200, so a 304 cache hit returns a null
                // lastModified.
                lastModified = conn.getHeaderField("Last-Modified");
            } else if (responseCode >= HttpURLConnection.HTTP_MULT_CHOICE && responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                // Any 3xx code ends up here: 301 and 302 are followed manually, 304 falls back to
                // the cache, and other codes get a single re-request.
                HttpLogger.log("redirect: responseCode is " + responseCode + ", directCount = " + redirectCount + ", totalRedirectCount = "
                        + maxRedirectCount);
                if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                    // Once the limit is reached the branch falls through with isSuccess false, and
                    // the 3xx code is thrown as a RespondCodeException.
                    if (redirectCount < maxRedirectCount) {
                        redirectCount++;
                        String newUrl = conn.getHeaderField("Location");
                        HttpLogger.log("oldUrl = " + url + "newUrl = " + newUrl);
                        is = null;
                        // The connection is released before recursing, so only one stays open; is
                        // was never opened on this path.
                        closeQuietly(conn, is);
                        // Nulling conn keeps the finally block from disconnecting it a second time
                        // after the recursive call returns.
                        conn = null;
                        // When IpUtils.isWithIpDomain rejects the target, the Host entry is
                        // removed from the caller's own map, so later uses of that map lose it as
                        // well.
                        if (!IpUtils.isWithIpDomain(newUrl)) {// 真重定向
                            HttpLogger.log("newUrl is not ip redirect");
                            if (headers != null) {
                                headers.remove("Host");
                            }
                        }
                        // isNewIp is passed as true so the Location URL is used verbatim, without
                        // __retry or __ip appended again.
                        return doPost(newUrl, postParam, proxy, readTimeout, connTimeout, gzip, headers, cookie, cacheData, retry, newIp,
                                redirectInProject, true, referer);
                    } else {
                        HttpLogger.log("error: redirect count is exceed max count");
                    }
                } else {
                    if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {// 响应码
                                                                              // 304
                                                                              // 将会使用本地缓存
                        HttpLogger.log("304: server no new data, will use cached data");
                        // A 304 succeeds only when the caller passed cacheData; without it the
                        // request fails with code 304.
                        if (cacheData != null) {
                            body = cacheData;
                            useCache = true;
                            isSuccess = true;
                        } else {
                            HttpLogger.log("error: no cache data");
                        }
                    } else {
                        // On the first pass, any other 3xx repeats the same request with
                        // redirectInProject true; on that second pass the code is treated as
                        // unexpected and thrown, which limits this path to one re-request.
                        if (!redirectInProject) {// 交给HttpURLConnection自动跟随重定向重新请求
                            HttpLogger.log("will use followRedirects re request");
                            closeQuietly(conn, is);
                            conn = null;
                            return doPost(requestUrl, postParam, proxy, readTimeout, connTimeout, gzip, headers, cookie, cacheData, retry, newIp, true,
                                    false, referer);
                        } else {
                            HttpLogger.log("error: unexpected responseCode: " + responseCode);
                        }
                    }
                }
            }
            // A cache hit returns cacheData; otherwise the stream, gunzipped if needed, is read to
            // the end.
            if (isSuccess) {
                if (useCache) {
                    body = cacheData;
                } else {
                    body = readStream(is);
                }
                if (HttpConfig.logBody) {
                    HttpLogger.log(body);
                }
                // Headers are stored only on success; after a 304 cache hit they are the 304
                // response's headers.
                responseHeaders = conn.getHeaderFields();
                HttpResponse2 response = new HttpResponse2(body, lastModified, useCache);
                return response;
            } else {
                // The error body is read only for logging; getErrorStream may give null, which
                // readStream turns into null and logError prints as "null".
                if (HttpConfig.debugLog) {
                    is = conn.getErrorStream();
                    HttpLogger.logError(readStream(is));
                }
                throw new RespondCodeException(responseCode, "responseCode is not 200, responseCode = " + responseCode);
            }
        } catch (Throwable e) {
            throw e;
        } finally {
            // Runs on every exit, including after a recursive return, where conn and is are
            // already null.
            closeQuietly(conn, is);
        }
    }

    /**
     * Applies the same status handling as doPost but sends no body; the referer argument is sent
     * as the User-Agent header, and a null leaves the platform default in place.
     */
    private HttpResponse2 doGet(String requestUrl, Proxy proxy, int readTimeout, int connTimeout, boolean gzip, HashMap<String, String> headers, String cookie,
            String cacheData, int retry, String newIp, boolean redirectInProject, boolean isNewIp, String referer) throws IOException {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            String url = buildUrl(requestUrl, retry, newIp, isNewIp);
            HttpLogger.log("GET  " + url);
            URL cicadaUrl = new URL(url);
            if (proxy == null) {
                conn = (HttpURLConnection) cicadaUrl.openConnection();
            } else {
                conn = (HttpURLConnection) cicadaUrl.openConnection(proxy);
            }
            if (gzip) {
                conn.addRequestProperty("Accept-Encoding", "gzip");
            }
            addHeaders(conn, headers);
            setCookieHeader(conn, cookie);

            // 设置User-Agent
            if (referer != null) {
                conn.setRequestProperty("User-Agent", referer);
            }

            // With false, 3xx responses come back here to be handled; on the second pass true lets
            // the connection follow them internally, so only the final status is seen.
            conn.setInstanceFollowRedirects(redirectInProject);
            conn.setRequestProperty("Connection", "Close");
            conn.setRequestMethod("GET");
            conn.setReadTimeout(readTimeout);
            conn.setConnectTimeout(connTimeout);
            conn.connect();

            // Sends the request and blocks until headers arrive or a timeout elapses.
            int responseCode = conn.getResponseCode();
            boolean isSuccess = false;
            boolean useCache = false;
            String lastModified = null;
            String body = null;
            if (responseCode == HttpURLConnection.HTTP_OK) {
                isSuccess = true;
                is = conn.getInputStream();
                if (conn.getHeaderField("Content-Encoding") != null && conn.getHeaderField("Content-Encoding").contains("gzip")) {
                    is = new GZIPInputStream(is);
                }
                lastModified = conn.getHeaderField("Last-Modified");
            } else if (responseCode >= HttpURLConnection.HTTP_MULT_CHOICE && responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                HttpLogger.log("redirect: responseCode is " + responseCode + ", directCount = " + redirectCount + ", totalRedirectCount = "
                        + maxRedirectCount);
                if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                    // This is the same bounded manual redirect as in doPost, and it shares the
                    // counter with POST calls on this instance.
                    if (redirectCount < maxRedirectCount) {
                        redirectCount++;
                        String newUrl = conn.getHeaderField("Location");
                        HttpLogger.log("oldUrl = " + url + "\nnewUrl = " + newUrl);
                        is = null;
                        closeQuietly(conn, is);
                        conn = null;
                        if (!IpUtils.isWithIpDomain(newUrl)) {
                            HttpLogger.log("newUrl is not ip redirect");
                            if (headers != null) {
                                headers.remove("Host");
                            }
                        }
                        return doGet(newUrl, proxy, readTimeout, connTimeout, gzip, headers, cookie, cacheData, retry, newIp, redirectInProject, true,
                                referer);
                    } else {
                        HttpLogger.log("error: redirect count is exceed max count");
                    }
                } else {
                    if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                        HttpLogger.log("304: server no new data, will use cached data");
                        if (cacheData != null) {
                            body = cacheData;
                            useCache = true;
                            isSuccess = true;
                        } else {
                            HttpLogger.log("error: no cache data");
                        }
                    } else {
                        if (!redirectInProject) {
                            HttpLogger.log("will use followRedirects re request");
                            closeQuietly(conn, is);
                            conn = null;
                            // Passing isNewIp false lets buildUrl add the markers again, but only
                            // where they are not already present.
                            return doGet(requestUrl, proxy, readTimeout, connTimeout, gzip, headers, cookie, cacheData, retry, newIp, true, false, referer);
                        } else {
                            HttpLogger.log("error: unexpected responseCode: " + responseCode);
                        }
                    }
                }
            }

            if (isSuccess) {
                if (useCache) {
                    body = cacheData;
                } else {
                    body = readStream(is);
                }
                if (HttpConfig.logBody) {
                    HttpLogger.log(body);
                }
                responseHeaders = conn.getHeaderFields();
                HttpResponse2 response = new HttpResponse2(body, lastModified, useCache);
                return response;
            } else {
                if (HttpConfig.debugLog) {
                    is = conn.getErrorStream();
                    HttpLogger.logError(readStream(is));
                }
                throw new RespondCodeException(responseCode, "responseCode is not 200, responseCode = " + responseCode);
            }
        } catch (Throwable e) {
            throw e;
        } finally {
            closeQuietly(conn, is);
        }
    }

    /**
     * Reads the whole stream into a String in 100-char chunks using the platform default charset,
     * not any charset the response declares; a null stream gives null. Closing the reader also
     * closes the wrapped stream.
     */
    private static String readStream(InputStream is) throws IOException {
        if (is == null) {
            return null;
        }
        InputStreamReader in = null;
        char[] buf = new char[100];
        try {
            StringBuilder sb = new StringBuilder();
            in = new InputStreamReader(is);
            int readCount = -1;
            while ((readCount = in.read(buf)) != -1) {
                sb.append(buf, 0, readCount);
            }
            return sb.toString();
        } finally {
            IOUtils.closeStream(in);
        }
    }

    /**
     * Appends __retry when retry > 0 and __ip when newIp is non-empty, each only when the URL
     * lacks that marker, using ? or & depending on whether the URL already has a ?. For example,
     * "/p?a=1" with retry 2 and newIp "X" gives "/p?a=1&__retry=2&__ip=X", and "/p" with retry 0
     * gives "/p?__ip=X". A null url comes back as null.
     */
    private String buildUrl(String url, int retry, String newIp, boolean isNewIp) {
        if (isNewIp) {// 重定向后的url直接使用
            return url;
        }
        if (retry > 0 && url != null && !url.contains("__retry")) {
            if (url.contains("?")) {
                url = url + "&__retry=" + retry;
            } else {
                url = url + "?__retry=" + retry;
            }
        }
        if (newIp != null && newIp.length() > 0 && url != null && !url.contains("__ip")) {
            if (url.contains("?")) {
                url = url + "&__ip=" + newIp;
            } else {
                url = url + "?__ip=" + newIp;
            }
        }
        return url;
    }

    /**
     * Disconnect failures are swallowed, so cleanup never replaces the result or exception already
     * in flight.
     */
    private void closeQuietly(HttpURLConnection conn, InputStream is) {
        if (conn != null) {
            try {
                conn.disconnect();
            } catch (Exception e) {
            }
        }
        IOUtils.closeStream(is);
    }

    private void setCookieHeader(HttpURLConnection conn, String cookie) {
        if (cookie != null) {
            conn.setRequestProperty("Cookie", cookie);
        }
    }

    private void addHeaders(HttpURLConnection httpConnection, HashMap<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                httpConnection.addRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Builds the platform's default X509 trust manager from the default KeyStore, which is
     * selected by passing null. More than one manager, or one that is not X509, raises
     * IllegalStateException, which the static block catches; a GeneralSecurityException becomes an
     * AssertionError, which that block does not catch.
     */
    private static X509TrustManager createTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            TrustManager[] trustManagers = factory.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (GeneralSecurityException e) {
            throw new AssertionError();
        }
    }

    public HttpRequester() {
    }

    /**
     * Starts a first pass with manual redirect handling, and with the __retry and __ip markers
     * applied to the URL.
     */
    public HttpResponse2 post(String requestUrl, String postParam, Proxy proxy, int readTimeout, int connTimeout, boolean gzip, HashMap<String, String> headers,
            String cookie, String cacheData, int retry, String newIp, String referer) throws IOException {
        return doPost(requestUrl, postParam, proxy, readTimeout, connTimeout, gzip, headers, cookie, cacheData, retry, newIp, false, false, referer);
    }

    public HttpResponse2 get(String requestUrl, Proxy proxy, int readTimeout, int connTimeout, boolean gzip, HashMap<String, String> headers, String cookie,
            String cacheData, int retry, String newIp, String referer) throws IOException {
        return doGet(requestUrl, proxy, readTimeout, connTimeout, gzip, headers, cookie, cacheData, retry, newIp, false, false, referer);
    }

    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    /**
     * Applies to GET and POST alike and is compared against the running redirectCount, not against
     * a per-request count.
     */
    public void setMaxRedirectCount(int count) {
        this.maxRedirectCount = count;
    }

    /**
     * Holds a request's result: the body text, Last-Modified from a 200, and whether the body is
     * the caller's cache data returned on a 304.
     */
    public static class HttpResponse2 {
        private String body;
        private String lastModified;
        private boolean fromCache = false;

        public HttpResponse2(String body, String lastModified, boolean fromCache) {
            super();
            this.body = body;
            this.lastModified = lastModified;
            this.fromCache = fromCache;
        }

        public boolean isFromCache() {
            return fromCache;
        }

        public String getLastModified() {
            return lastModified;
        }

        public String getBody() {
            return body;
        }
    }

    /** 使用系统默认的证书校验，并设置默认的主机名校验 **/
    static {
        // Runs once when the class loads and replaces the default SSL socket factory for every
        // HttpsURLConnection in the process with one built from a TLS context and the default
        // trust manager. The hostname verifier is reset to its current default. Failures are only
        // printed, which leaves the earlier defaults in place.
        SSLContext sc;
        try {
            sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[] {createTrustManager()}, new SecureRandom());

            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
