/*
 * Sends a form-encoded POST with the Apache HTTP client and returns the response body as text, or
 * null when the status is not 200. The headers map becomes the form fields, and its "Cookie" entry
 * also feeds a Cookie request header. Each call builds its own client with 5000 ms connect and
 * read timeouts, so no connection state is shared between calls.
 */
package com.mj.sdk.net;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	
	private static final int	SO_TIMEOUT 				 = 5000;
    private static final int	CONNECTION_TIMEOUT 		 = 5000;

	/**
	 * OkHttp media type for URL-encoded UTF-8 form bodies; post builds its body through Apache's
	 * UrlEncodedFormEntity instead.
	 */
	public static final MediaType FORM_MEDIA_TYPE = MediaType
			.parse("application/x-www-form-urlencoded; charset=utf-8");

	public static String post(String url, String request,
			Map<String, String> headers) throws Exception {

		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);

		HttpPost httpost = new HttpPost(url);

		String cookie = null;

		// With a null or empty map, no body and no Cookie header are sent.
		if (headers != null && headers.size() > 0) {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				if (TextUtils.equals("Cookie", entry.getKey())) {
					cookie = entry.getValue();
				}

				list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
			httpost.setEntity(entity);
			// The "Cookie" entry's value goes out twice, once as a form field and once inside this
			// header.
			httpost.setHeader("Cookie", "JSESSIONID =" + cookie);
			
		}

		String responseBody = null;
		HttpResponse response;
		response = client.execute(httpost);
		// Any other status, including other 2xx codes, yields null rather than an exception;
		// transport failures and timeouts propagate as exceptions.
		if (response.getStatusLine().getStatusCode() == 200) {
			HttpEntity entity = response.getEntity();
			responseBody = EntityUtils.toString(entity);
			if (entity != null) {
				entity.consumeContent();
			}
		}

		return responseBody;

	}
}
