/*
 * Volley transport that opens HTTPS connections with its own TLS socket factory and the platform
 * default hostname verifier, and passes other schemes to HurlStack unchanged. The factory and
 * verifier are built once in the constructor and shared by every connection this stack creates.
 */
package com.pridelix.wspay.model.net;

import com.android.volley.toolbox.HurlStack;
import com.pridelix.wspay.model.util.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpsHurlStack extends HurlStack {
    private SSLSocketFactory sslSocketFactory;
    private HostnameVerifier hostnameVerifier;

    public HttpsHurlStack() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // 使用系统默认的证书与主机名校验
            sslContext.init(null, null, new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
            hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        } catch (Exception e) {
            // On failure the fields stay null; the setters in createConnection then throw on null,
            // and that exception is caught there, so the connection is still returned with its
            // defaults.
            Logger.d(this.getClass().getName(), e.getMessage());
        }
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        if ("https".equals(url.getProtocol())) {
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            // Only HTTPS connections have automatic redirects turned off here, so a 3xx reply
            // reaches Volley instead of being followed.
            urlConnection.setInstanceFollowRedirects(false);
            try {
                urlConnection.setSSLSocketFactory(sslSocketFactory);
                urlConnection.setHostnameVerifier(hostnameVerifier);
            } catch (Exception e) {
                Logger.d(this.getClass().getName(), e.getMessage());
            }
            return urlConnection;
        } else {
            return super.createConnection(url);
        }
    }
}
