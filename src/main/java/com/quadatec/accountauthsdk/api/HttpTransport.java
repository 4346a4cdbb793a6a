/*
 * Sends one form POST or query-string GET to an http or https URL and keeps the JSON object parsed
 * from the reply, which getString, getJsonObject and getResponseString then read. Callers fill the
 * request through putParam before calling post or get. The package-visible host and userAgent
 * fields are read at request time for the Host header, the User-Agent and, on https, the name
 * checked against the server certificate. When a request throws or the reply is not JSON, the
 * address in the URL is swapped for the next one from the IP list and the same method runs again,
 * until the list is empty.
 */
package com.quadatec.accountauthsdk.api;

import android.text.TextUtils;
import android.util.Log;

import com.android.letvmanager.LetvManager;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpTransport {
    /**
     * Sent as the Host header on each request and, when non-empty, the name the https hostname
     * verifier checks against the certificate instead of the host taken from the URL.
     */
    String host;
    private HttpClient httpClient;
    private String url;
    /**
     * Request fields added by putParam; post sends them as a form body and get appends them to the
     * query string.
     */
    private JSONObject params = new JSONObject();
    /**
     * Parsed reply of the last successful request; it stays null until one succeeds, and the
     * getters then return null or an empty string.
     */
    private JSONObject response = null;
    private boolean parseFailed = false;
    /**
     * Fallback addresses, used front to back by retryPost and retryGet; the constructor stores the
     * caller's list itself, so entries are removed from that list.
     */
    private List<String> ipList = new ArrayList<String>();
    /**
     * The address currently inside url, replaced as plain text when a retry moves to the next
     * entry.
     */
    private String currentIp;
    /**
     * Read when the client is built and again before each execute, because it can be assigned
     * after the constructor has already built the client.
     */
    String userAgent;

    public HttpTransport(String requestUrl, List<String> ips, String ip) {
        // Only absolute http or https URLs are accepted; null, empty or any other scheme throws
        // IllegalArgumentException.
        if (TextUtils.isEmpty(requestUrl) || !(requestUrl.startsWith("https://") || requestUrl.startsWith("http://"))) {
            throw new IllegalArgumentException();
        }
        url = requestUrl;
        this.ipList = ips;
        currentIp = ip;
        // The client type is fixed here, and retries change only the address, so the scheme stays
        // the same for every attempt.
        if (url.startsWith("http://")) {
            httpClient = createHttpClient();
        } else {
            httpClient = createHttpsClient();
        }
    }

    private HttpClient createHttpClient() {
        final HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpProtocolParams.setUseExpectContinue(params, false);
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);
        HttpProtocolParams.setUserAgent(params, userAgent);
        return new DefaultHttpClient(params);
    }

    /**
     * Apache socket factory whose sockets come from its own TLS context rather than from the
     * keystore given to the superclass, while host checks still go through the verifier set on
     * this factory.
     */
    private static final class TlsSocketFactory extends SSLSocketFactory {
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public TlsSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);
            // Platform default trust managers validate the server certificate chain.
            sslContext.init(null, null, null);
        }

        @Override
        public final Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }

        @Override
        public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            // Layered sockets wrap an existing connection; the check here uses the verifier
            // installed by createHttpsClient, so it compares against expectedHost.
            Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            if (sslSocket instanceof SSLSocket) {
                getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
            }
            return sslSocket;
        }
    }

    private HttpClient createHttpsClient() {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null input creates an empty keystore, which only satisfies the
            // superclass constructor; trust comes from the TLS context.
            trustStore.load(null, null);
            SSLSocketFactory sf = new TlsSocketFactory(trustStore);
            // Every verify overload delegates to the browser-compatible verifier with the name
            // from expectedHost, so a request sent to a bare IP is matched against the certificate
            // for host.
            sf.setHostnameVerifier(new X509HostnameVerifier() {
                @Override
                public void verify(String requestedHost, SSLSocket socket) throws IOException {
                    SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(expectedHost(requestedHost), socket);
                }

                @Override
                public void verify(String requestedHost, X509Certificate cert) throws SSLException {
                    SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(expectedHost(requestedHost), cert);
                }

                @Override
                public void verify(String requestedHost, String[] cns, String[] subjectAlts) throws SSLException {
                    SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(expectedHost(requestedHost), cns, subjectAlts);
                }

                @Override
                public boolean verify(String requestedHost, SSLSession session) {
                    return SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(expectedHost(requestedHost), session);
                }
            });

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            HttpProtocolParams.setUseExpectContinue(params, false);
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 10000);
            HttpProtocolParams.setUserAgent(params, userAgent);
            // Both schemes are registered so the thread-safe connection manager can serve http on
            // port 80 and https on port 443.
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);
            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            return createHttpClient();
        }
    }

    private String expectedHost(String requestedHost) {
        return TextUtils.isEmpty(host) ? requestedHost : host;
    }

    private void retryPost() {
        Log.d("AuthSDKHttpTransport1.4.6", "===the post mIpList : " + ipList);
        if (ipList == null || ipList.isEmpty()) {
            return;
        }
        String ip = ipList.get(0);
        url = url.replace(currentIp, ip);
        currentIp = ip;
        ipList.remove(0);
        post();
    }

    /**
     * Same address rotation as retryPost, but re-runs get; the query already in url is kept, and
     * the contains checks in get stop it from being appended twice.
     */
    private void retryGet() {
        Log.d("AuthSDKHttpTransport1.4.6", "===the get mIpList : " + ipList);
        if (ipList == null || ipList.isEmpty()) {
            return;
        }
        String ip = ipList.get(0);
        url = url.replace(currentIp, ip);
        currentIp = ip;
        ipList.remove(0);
        get();
    }

    /**
     * Returns null when nothing has been parsed or the key is missing, logging the JSON error in
     * the second case.
     */
    public final String getString(String string) {
        try {
            if (response == null) {
                return null;
            }
            return response.getString(string);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void post() {
        try {
            String generalParam = LetvManager.getGeneralParam();
            // The contains check keeps the general parameter from being appended again when a
            // retry re-enters post with the already extended url.
            if (!TextUtils.isEmpty(generalParam) && !url.contains(generalParam)) {
                if (url.charAt(url.length() - 1) != '?') {
                    url += "?";
                }
                url += generalParam;
            }
            Log.i("AuthSDKHttpTransport1.4.6", "do post, visit url:" + url);
            HttpPost httppost = new HttpPost(url);
            httppost.setHeader("Host", host);
            List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
            Iterator<String> keysIterator = params.keys();
            while (keysIterator.hasNext()) {
                String key = keysIterator.next();
                formparams.add(new BasicNameValuePair(key, params.getString(key)));
            }
            // Form fields are encoded in GBK, not the UTF-8 set in the client parameters.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, "GBK");
            httppost.setEntity(entity);
            HttpProtocolParams.setUserAgent(httpClient.getParams(), userAgent);
            HttpResponse resp = httpClient.execute(httppost);
            String content = EntityUtils.toString(resp.getEntity());
            // A non-JSON body throws JSONException here and, like a network failure, leads to a
            // retry.
            response = new JSONObject(content);
            return;
        } catch (JSONException e) {
            e.printStackTrace();
            parseFailed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        retryPost();
    }

    /**
     * A later call with the same key overwrites the earlier value; a JSONException from put is
     * only logged.
     */
    public final void putParam(String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when nothing has been parsed or when key is absent or not an object.
     */
    public final JSONObject getJsonObject(String key) {
        try {
            if (response == null) {
                return null;
            }
            return response.getJSONObject(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void get() {
        try {
            // Builds key=value pairs joined by '&' in the order keys() returns them, e.g. uid 7
            // and token ab give "uid=7&token=ab".
            StringBuilder requestParams = new StringBuilder("");
            Iterator<String> keysIterator = params.keys();
            while (keysIterator.hasNext()) {
                String key = keysIterator.next();
                if (requestParams.length() > 0) {
                    requestParams.append("&");
                }
                requestParams.append(key);
                requestParams.append("=");
                requestParams.append(params.getString(key));
            }
            if (url.charAt(url.length() - 1) != '?') {
                url += "?";
            }
            // Skipped when url already holds this query, as it does on a retry.
            if (!url.contains(requestParams)) {
                url += requestParams;
            }
            String generalParam = LetvManager.getGeneralParam();
            if (!TextUtils.isEmpty(generalParam) && !url.contains(generalParam)) {
                // Here the general parameter follows '&', while post joins it after '?'.
                url += "&" + generalParam;
            }
            if (url.endsWith("?")) {
                url = url.substring(0, url.length() - 1);
            }
            HttpGet httpget = new HttpGet(url);
            httpget.setHeader("Host", host);
            HttpProtocolParams.setUserAgent(httpClient.getParams(), userAgent);
            HttpResponse resp = httpClient.execute(httpget);
            String content = EntityUtils.toString(resp.getEntity());
            response = new JSONObject(content);
            return;
        } catch (JSONException e) {
            e.printStackTrace();
            parseFailed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        retryGet();
    }

    public final String getResponseString() {
        return response != null ? response.toString() : "";
    }
}
