package com.lanvezo.ott.auth.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络访问工具类（封装）
 */
public class HttpUtils {

	private static final int TIME_OUT = 10000; // 10 seconds for timeout

	private static final String UTF_8 = "UTF-8";

	private static final String METHOD_POST = "POST";

	private static final String METHOD_GET = "GET";

	/**
	 * http get请求
	 *
	 * @param uri 请求地址
	 * @return 服务器响应信息
	 */
	public static String get(String uri) {
		return request(uri, null, METHOD_GET);
	}

	/**
	 * http post请求
	 *
	 * @param uri 请求地址
	 * @param params post参数对象，格式：str1=1&str2=2
	 * @return 服务器响应信息
	 */
	public static String post(String uri, String params) {
		return request(uri, params, METHOD_POST);
	}

	/**
	 * http请求
	 *
	 * @param uri 请求地址
	 * @param params 请求参数，格式：str1=1&str2=2
	 * @return 服务器响应信息
	 */
	public static String request(String uri, String params, String method) {
		final InputStream in = openStream(uri, params, method);
		if (null == in) {
			return null;
		}

		final byte[] buff = new byte[256];

		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		try {
			int len;
			while ((len = in.read(buff)) >= 0) {
				out.write(buff, 0, len);
			}

			out.flush();

			return new String(out.toByteArray(), UTF_8);
		} catch (Exception e) {
			System.out.println("get InputStream failed: " + uri);
			return null;
		} finally {
			try {
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 打开一个URL连接
	 *
	 * @param urlString URL字符串
	 * @param params 请求参数对象
	 * @return InputStream
	 */
	public static InputStream openStream(String urlString, String params, String method) {
		InputStream is = null;
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(urlString).openConnection();
			con.setConnectTimeout(TIME_OUT);
			con.setRequestMethod(method);

			if (METHOD_POST.equals(method)) {
				// For POST only - START
				con.setDoOutput(true);
				PrintWriter out = new PrintWriter(con.getOutputStream());
				out.print(params);
				out.flush();
				out.close();
				// For POST only - END
			}

			is = con.getInputStream();
		} catch (Exception e) {
			System.out.println("get InputStream failed: " + urlString);
		}
		return is;
	}

}
