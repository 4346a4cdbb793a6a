/*
 * Runs HTTP requests on a new thread per call. get appends params as a query string, reads a 200
 * body, passes it to an UpdateParser and reports through Callback; post sends params as a request
 * body and only logs the reply. Callbacks therefore run on the worker thread, not the caller's.
 */
package com.dalsaria.update.network;

import com.dalsaria.update.parser.UpdateParser;
import com.dalsaria.update.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpClient2 {

    /**
     * Receives the outcome of get. A 200 response that parses calls onSuccess then onBody with the
     * raw text; another status calls onResponseCodeError then onBody with an empty string; a
     * thrown exception, including a parse failure or one thrown by onSuccess, calls onException
     * and skips onBody.
     */
    public interface Callback {
        <T> void onSuccess(T data);

        void onResponseCodeError(String s);

        void onException(String s);

        void onBody(String s);
    }

    public static void get(final String url, final Map<String, String> params,
                           final Callback callback, final UpdateParser parser) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedReader in = null;
                String result = "";
                try {
                    // Keys and values go in unencoded, in the map's iteration order: {a=1, b=2}
                    // gives ?a=1&b=2. A null params map throws inside the thread and reaches
                    // onException.
                    StringBuilder par = new StringBuilder().append("?");
                    String join = "";
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        par.append(join).append(entry.getKey()).append("=").append(entry.getValue());
                        join = "&";
                    }
                    String packUrl = url + par.toString();
                    Logger.log(packUrl);
                    URL realUrl = new URL(packUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) realUrl.openConnection();
                    urlConnection.setRequestProperty("accept", "*/*");
                    urlConnection.setRequestProperty("connection", "Keep-Alive");
                    urlConnection.setRequestProperty("user-agent",
                            "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
                    // A connect or read stall past 20 seconds throws a timeout exception, which is
                    // reported through onException.
                    urlConnection.setConnectTimeout(20000);
                    urlConnection.setReadTimeout(20000);
                    urlConnection.connect();
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        in = new BufferedReader(
                                new InputStreamReader(urlConnection.getInputStream()));
                        String line;
                        while ((line = in.readLine()) != null) {
                            // readLine drops line breaks, so a multi-line body is joined without
                            // separators before parsing.
                            result += line;
                        }
                        if (null != callback) {
                            // A null parser throws here, and any exception from parse skips both
                            // onSuccess and onBody.
                            callback.onSuccess(parser.parse(result));
                        }
                    } else {
                        if (null != callback) {
                            callback.onResponseCodeError("ResponseCode:"+urlConnection.getResponseCode());
                        }
                    }
                    // Runs after either status branch, so onBody always follows onSuccess or
                    // onResponseCodeError when neither threw.
                    if (null != callback) {
                        callback.onBody(result);
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != callback) {
                        callback.onException(e.toString());
                    }
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Fire-and-forget: there is no callback and failures are only printed. The body is built like
     * get's query, unencoded, and written with the platform default charset.
     */
    public static void post(final String url, final Map<String, Object> params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OutputStream out = null;
                InputStream in = null;
                try {
                    String packParams = "";
                    String join = "";
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        packParams += join + entry.getKey() + "=" + entry.getValue();
                        join = "&";
                    }
                    Logger.log(url + "?" + packParams);

                    URL urlObject = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) urlObject.openConnection();
                    conn.setRequestMethod("POST");
                    // doOutput must be set before getOutputStream, which otherwise throws.
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    // Only the connect timeout is set; reads use the connection's default read
                    // timeout.
                    conn.setConnectTimeout(20000);
                    out = conn.getOutputStream();
                    out.write(packParams.getBytes());
                    out.flush();

                    in = conn.getInputStream();
                    InputStreamReader isr=new InputStreamReader(in, "UTF-8");
                    StringWriter sw= new StringWriter();
                    int tmp;
                    char[] b=new char[1024];
                    // read returns -1 at the end of the stream, ending the loop; the 10 ms pause
                    // per chunk of up to 1024 chars adds delay that grows with the response size,
                    // and an interrupt during it lands in the catch.
                    while((tmp=isr.read(b))>0){
                        sw.write(b,0,tmp);
                        Thread.sleep(10);
                    }
                    // The response is only logged, and logging is off unless Logger is enabled.
                    Logger.log("result:"+sw.getBuffer().toString());

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
