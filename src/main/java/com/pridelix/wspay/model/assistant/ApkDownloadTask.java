/*
 * Downloads the assistant installer on a background thread and reports to an optional Handler
 * through message codes: 104 on the first progress update, the bare percentage as the message code
 * for later updates, then 101 on success or 102 on failure. doInBackground streams the URL into a
 * temporary file and moves it to its final name only after the stream has ended. Progress and
 * result callbacks run on the UI thread through AsyncTask and forward to notifyProgress and
 * notifyResult. setHandler must be called before execute, or no messages are sent.
 */
package com.pridelix.wspay.model.assistant;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.pridelix.wspay.model.util.PathUtils;
import com.pridelix.wspay.model.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载支付助手安装包，通过Handler通知开始、进度和结果
 * 
 */
public class ApkDownloadTask extends AsyncTask<String, Integer, Boolean> {

	private Context context;

	private Handler handler;

	public ApkDownloadTask(Context context) {
		this.context = context;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * With no handler set, the result is neither logged nor sent.
	 */
	protected void notifyResult(Boolean result) {
		if (result) {
			// 下载成功
			if (handler == null) {
				return;
			}
			Logger.info("DownloadAsyncTask", "DOWNLAOD_SUCCESS");
			Message msg = Message.obtain();
			msg.what = 101;
			handler.sendMessage(msg);
		} else {
			// 下载失败
			if (handler == null) {
				return;
			}
			Logger.info("DownloadAsyncTask", "DOWNLAOD_FAIL");
			Message msg = Message.obtain();
			msg.what = 102;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Set by the first progress update; that update's value is dropped, and only code 104 is sent
	 * for it.
	 */
	boolean started;

	protected void notifyProgress(Integer... values) {
		if (handler == null) {
			return;
		}
		// 第一次更新只通知下载开始
		if (!started) {
			started = true;
			Message msg = Message.obtain();
			msg.what = 104;
			handler.sendMessage(msg);
			return;
		}
		int progress = values[0];
		// The percentage itself becomes msg.what, so a receiver treats any code other than 101-104
		// as progress.
		handler.sendMessage(handler.obtainMessage(progress));
		Logger.debug("DownloadAsyncTask", "download onProgressUpdate = " + progress);
	}

	protected Boolean download(String... params) {
		Logger.debug("DownloadAsyncTask", "download start");
		RandomAccessFile writer = null;
		BufferedInputStream bis = null;
		int length = -1;
		int progress = 0;
		int temp_progress = 0;
		try {
			String urlStr = params[0];
			// 判断是否http请求
			int index_http = urlStr.indexOf("http://");
			int index_https = urlStr.indexOf("https://");
			if (index_http != 0 && index_https != 0) {
				urlStr = "http://" + params[0];
			}
			URL url = new URL(urlStr);
			URLConnection con = url.openConnection();
			con.setAllowUserInteraction(true);
			con.setConnectTimeout(12000);
			con.setReadTimeout(12000);
			con.setRequestProperty("Connection", "Keep-Alive");
			PathUtils.makeDirs(PathUtils.getApkDir(context));
			File tempFile = new File(PathUtils.getApkDir(context),
					"apk_temp");
			File file = new File(PathUtils.getApkDir(context),
					"pay_assistant_app");
			// 下载实现
			byte[] buffer = new byte[1024];
			int offset;
			bis = new BufferedInputStream(con.getInputStream());
			// Mode "rwd" writes file content synchronously to storage on each write.
			writer = new RandomAccessFile(tempFile, "rwd");
			length = con.getContentLength();
			while ((offset = bis.read(buffer, 0, 1024)) != -1) {
				// A cancelled task returns false without moving the temp file; the finally block
				// still closes both streams.
				if (isCancelled()) {
					return false;
				}
				writer.write(buffer, 0, offset);
				progress += offset;
				// For example, 512 of 2048 bytes gives (512 / 2048f) * 100 = 25; the float
				// division keeps the fraction that integer division would drop.
				temp_progress = (int) ((progress / (float) length) * 100);
				publishProgress(temp_progress);
			}
			PathUtils.moveFile(tempFile, file);
		} catch (Exception e) {
			Logger.debug("DownloadAsyncTask",
					"download Exception: " + e.toString());
			return false;
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
				if (bis != null) {
					bis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return download(params);
	}

	// 更新进度条
	@Override
	protected void onProgressUpdate(Integer... values) {
		notifyProgress(values);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		notifyResult(result);
	}
}
