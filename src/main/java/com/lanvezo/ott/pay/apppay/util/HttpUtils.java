/*
 * Small blocking HTTP helpers built on HttpURLConnection. Both get and post go through
 * requestWithRetry, which tries readResponse up to RETRY_COUNT times. readResponse opens the
 * connection with openStream and reads the whole body as a UTF-8 string. Failures are logged and
 * end as a null result rather than an exception.
 */
package com.lanvezo.ott.pay.apppay.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * http操作助手工具类
 * 网络连接
 */
public class HttpUtils {
    private static final int RETRY_COUNT = 3;
    /**
     * Connect timeout in milliseconds, 10 seconds; it is the only timeout set on the connection.
     */
    private static final int TIME_OUT = 10000;
    private  static final String UTF_8 = "UTF-8";
    private static final String METHOD_POST = "POST";
    private static final String METHOD_GET = "GET";

    private HttpUtils() {

    }

    /**
     * <网络数据请求>
     * @param urlString
     * @return
     */
    public static String get(String urlString) {
        return requestWithRetry(urlString, null, METHOD_GET);
    }

    /**
     * <网络数据交互>
     * @param urlString
     * @param param
     * @return
     */
    public static String post(String urlString, String param) {
        return requestWithRetry(urlString, param, METHOD_POST);
    }

    /**
     * <网络数据多次重连>
     * @param urlString
     * @param param
     * @param method
     * @return
     */
    public static String requestWithRetry(String urlString,String param,String method) {
        String response = null;
        int count = 0;
        // Makes up to three attempts and stops at the first non-null response. An exception counts
        // as a failed attempt and is only printed, so after three failures the caller gets null.
        while (count < RETRY_COUNT) {
            count++;
            try {
                response = readResponse(urlString, param, method, RETRY_COUNT);
            }catch (Exception e) {
                System.out.println("getHttpRespone" + e.getMessage());
            }
            if (null != response) {
                break;
            }
        }
        return response;
    }

    private static String readResponse(String urlString, String param, String method, int retryCount)throws Exception{
        InputStream inStream = openStream(urlString, param, method);
        if (inStream == null) {
            return null;
        }
        // Reads in 256-byte chunks until read returns -1, then decodes all collected bytes at
        // once, so multi-byte UTF-8 characters split across chunks stay intact.
        byte[] data = new byte[256];
        int len = 0;
        ByteArrayOutputStream outString = new ByteArrayOutputStream();
        try {
            while ((len = inStream.read(data)) >= 0) {
                outString.write(data, 0, len);
            }
            outString.flush();

        } catch (Exception e) {
            //getHttpResponse failed
            throw new Exception("get InputStream failed: " + urlString);
        }finally{
            // The stream is closed whether reading succeeded or not.
            try {
                inStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new String(outString.toByteArray(), UTF_8);
    }

    /**
     * <网络数据交互>
     * @param urlString
     * @param param
     * @param method
     * @return InputStream
     * @throws Exception
     */
    public static InputStream openStream(String urlString, String param, String method)
            throws Exception {
        try {
            URL url = new URL(urlString);
            HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
            httpUrlConnection.setConnectTimeout(TIME_OUT);
            httpUrlConnection.setRequestMethod(method);

            // Only POST writes a body. param is sent as it is, so it must already be encoded; for
            // GET, param is ignored.
            if (METHOD_POST.equals(method)) {
                httpUrlConnection.setDoOutput(true);
                PrintWriter printWriter = new PrintWriter(httpUrlConnection.getOutputStream());

                printWriter.print(param );
                printWriter.flush();
                printWriter.close();
            }
            return httpUrlConnection.getInputStream();
        } catch (Exception e) {
            // Any failure, including a malformed URL or an HTTP error status that makes
            // getInputStream throw, is rethrown with only the URL in the message.
            throw new Exception("get InputStream failed: " + urlString);
        }
    }
}
