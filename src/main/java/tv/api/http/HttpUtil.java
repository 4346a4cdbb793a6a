/*
 * Provides blocking HTTP helpers on URLConnection. sendPost and postWithBackup write a UTF-8 body
 * and read the reply line by line. getWithTimeout and getWithBackup issue requests and pass the
 * stream to TextUtil.readStreamToString. The backup variants connect to the backup URL but send
 * the primary URL's host in the Host header, plus a TV_BACKUP header. The POST helpers swallow
 * errors, while the GET helpers rethrow them.
 */
package tv.api.http;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * @Description: http 请求
 */
public class HttpUtil {

	public static final int DEFAULT_SOCKET_TIMEOUT = 5000;

	/**
	 * Timeouts are in milliseconds; post and getJson use these two.
	 */
	public static final int CONNECT_TIMEOUT = 10000;

	public static final int READ_TIMEOUT = 5000;

    private static final String TAG = HttpUtil.class.getSimpleName();


	public static String post(String url, String params) throws Exception {
		return sendPost(url, params, CONNECT_TIMEOUT, READ_TIMEOUT);
	}

	/**
	 * The body goes as application/json when it parses as a JSON object, and as form data
	 * otherwise. For example, "{\"a\":1}" is sent as JSON and "a=1&b=2" as x-www-form-urlencoded.
	 * Any error is printed and the text read so far, often "", is returned, so an error looks the
	 * same as an empty reply.
	 */
	public static String sendPost(String url, String param, int conTimeout,
			int readTimeout) throws Exception {
        Log.d(TAG, "sendPost:" + url);
		String result = "";
		BufferedReader in = null;
		JSONObject json = null;
		try {
			json = JSON.parseObject(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String contentType = "application/x-www-form-urlencoded";
		if (null != json) {
			contentType = "application/json";
		}
		DataOutputStream ds = null;
		try {
			URL realUrl = new URL(url);
			// 打开和URL之间的连接
			URLConnection conn = realUrl.openConnection();
			// 设置通用的请求属性
			conn.setConnectTimeout(conTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", contentType);
			conn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			// 发送POST请求必须设置如下两行
			conn.setDoOutput(true);
			conn.setDoInput(true);
			ds = new DataOutputStream(conn.getOutputStream());
			ds.write(param.getBytes("UTF-8"));
			ds.flush();
			
			// 定义BufferedReader输入流来读取URL的响应
			in = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				// Lines are joined without their line breaks, so a multi-line response comes back
				// as a single line.
				result += line;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (ds != null)
					ds.close();
				if (in != null)
					in.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * level is used as the full request URL.
	 */
	public static String getJson(String level) throws Exception {
		return getWithTimeout(level, CONNECT_TIMEOUT, READ_TIMEOUT);
	}

	public static String getWithTimeout(String reqUrl, int cTimeout, int rTimeout)
			throws Exception {
        URL url;
        try {
            url = new URL(reqUrl);
        } catch (Exception e) {
            throw e;
        }
        HttpURLConnection con;
        try {
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(cTimeout);
            con.setReadTimeout(rTimeout);
            con.setRequestProperty("Content-Type", "application/json");
            con.connect();
        } catch (Exception e) {
            throw e;
        }
        try {
            // A status other than 200 passes null to readStreamToString, which then returns null.
            // Exceptions from URL parsing, connecting or reading propagate to the caller.
            return TextUtil.readStreamToString(con.getResponseCode() == 200 ? con.getInputStream() : null);
        } catch (Exception e) {
            throw e;
        }

	}

	/**
	 * @param backupUrl
	 *            备用连接
	 */

	public static String getWithBackup(String url, String backupUrl, int cTimeout,
			int rTimeout) throws Exception {
        URL url0;
        URL urlBackup;
        try {
            url0 = new URL(url);
            urlBackup = new URL(backupUrl);
        } catch (Exception e) {
            throw e;
        }
        try {
            HttpURLConnection con = (HttpURLConnection) urlBackup.openConnection();
            con.setConnectTimeout(cTimeout);
            con.setReadTimeout(rTimeout);
            con.setRequestProperty("Content-Type", "application/json");
            // The connection goes to the backup URL's address while the Host header names the
            // primary URL's host. Any exception, including a malformed url, propagates, and a
            // non-200 status gives null.
            con.setRequestProperty("Host", url0.getHost());
            con.setRequestProperty("TV_BACKUP", "TV_APP");
            return TextUtil.readStreamToString(con.getResponseCode() == 200 ? con.getInputStream() : null);
        } catch (Exception e) {
            throw e;
        }
	}
	
	
	/**
	 * Handles the body and Content-Type the same way as sendPost, but param comes last here. It
	 * connects to backupUrl and sends url's host in the Host header. A malformed url or backupUrl
	 * is caught like any other error and yields "".
	 */
	public static String postWithBackup(String url,String backupUrl, int conTimeout,
			int readTimeout, String param) throws Exception {
		Log.d(TAG, "sendPost:" + backupUrl);
		String result = "";
		BufferedReader in = null;
		JSONObject json = null;
		try {
			json = JSON.parseObject(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String contentType = "application/x-www-form-urlencoded";
		if (null != json) {
			contentType = "application/json";
		}
		DataOutputStream ds = null;
		try {
			URL realUrl = new URL(backupUrl);
			URL url0 = new URL(url);
			// 打开和URL之间的连接
			URLConnection conn = realUrl.openConnection();
			// 设置通用的请求属性
			conn.setConnectTimeout(conTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestProperty("Host", url0.getHost());
			conn.setRequestProperty("TV_BACKUP", "TV_APP");
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", contentType);
			conn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			// 发送POST请求必须设置如下两行
			conn.setDoOutput(true);
			conn.setDoInput(true);
			ds = new DataOutputStream(conn.getOutputStream());
			ds.write(param.getBytes("UTF-8"));
			ds.flush();
			
			// 定义BufferedReader输入流来读取URL的响应
			in = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				result += line;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (ds != null)
					ds.close();
				if (in != null)
					in.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		return result;
	}

}
