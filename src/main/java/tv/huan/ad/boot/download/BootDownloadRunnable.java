/*
 * Downloads one ad file over HTTP into a subfolder of "<download dir>/<pid>_temp" chosen by the
 * ad's type code. It then reports MSG_THREAD_END, carrying its key, or MSG_THREAD_ERROR to the
 * given handler; BootDownloadManager counts these replies. The file name comes from
 * BootDownloadInfo.getName and is checked to stay inside the target folder before any bytes are
 * written.
 */
package tv.huan.ad.boot.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import tv.huan.ad.util.AdLog;
import tv.huan.ad.util.FileUtils;
import tv.huan.ad.util.StorageUtils;

public class BootDownloadRunnable implements Runnable {

	/**
	 * Compared with BootDownloadInfo.getDownloadType to choose the subfolder below.
	 */
	public static String TYPE_IMAGE = "I";
	public static String TYPE_VIDEO = "V";
	public static String TYPE_AUDIO = "A";

	public static String DIR_VIDEO = "ad_video";
	public static String DIR_IMAGE = "ad_image";
	public static String DIR_SOUND = "ad_sound";
	public static String DIR_OTHER = "ad_other";

	private BootDownloadInfo adInfo;
	private Context mContext;
	private Handler mHandler;
	private FileOutputStream outputStream = null;
	private InputStream inputStream = null;
	private String filePath;

	private String TAG = "BootDownloadRunnable";
	private String adKey;

	/**
	 * adInfo and the context are stored only when both are non-null.
	 */
	public BootDownloadRunnable(Context mContext, BootDownloadInfo adInfo, Handler adHandler,String adkey) {
		if (mContext != null && adInfo != null) {
			this.adInfo = adInfo;
			this.mContext = mContext;
		}
		if (adHandler != null) {
			this.mHandler = adHandler;
		}
		this.adKey = adkey;
	}

	@Override
	public void run() {
		AdLog.d(TAG, "see the down load start==" + adInfo.getDownloadUrl());
		String url = adInfo.getDownloadUrl();
		int readData;
		try {
			URL downloadUrl = new URL(url);
			AdLog.d(TAG, "开机广告下载中");
			AdLog.d(TAG, "see the down load =ing=" + adInfo.getDownloadUrl());
			/* 取得连结 */
			HttpURLConnection conn = (HttpURLConnection) downloadUrl.openConnection();
			// Requests an unencoded body, so the bytes written are the file itself rather than a
			// compressed stream.
			conn.setRequestProperty("Accept-Encoding", "identity"); // 不使用gzip压缩
			conn.connect();
			/* 取得档案大小 */
			int fileSize = conn.getContentLength();

			AdLog.d(TAG, "see the download file length:" + fileSize);
			AdLog.d(TAG, "see the download file ResponseCode():" + conn.getResponseCode());

			/* 取得输入串流 */
			inputStream = conn.getInputStream();
			// Throws IllegalArgumentException for a name that escapes the folder. The catch below
			// turns it into MSG_THREAD_ERROR.
			setSaveDir(getDownloadDir());
			AdLog.d(TAG, "see the download file address:" + filePath);
			/* 设定档案名称 */
			File file = new File(filePath);
			/* 建立一个新的档案 */
			outputStream = new java.io.FileOutputStream(file);
			int bufferLength = 1024;
			byte b[] = new byte[bufferLength];
			/* 写入档案 */
			while ((readData = inputStream.read(b)) > 0) {
				outputStream.write(b, 0, readData);
			}
			AdLog.d(TAG, "see the down finish ==" + readData);
			// adKey reaches the manager as the cookie key saved with the records.
			Message msg = mHandler.obtainMessage();
			msg.what = BootDownloadManager.MSG_THREAD_END;
			msg.obj = adKey;
			mHandler.sendMessage(msg);
		} catch (MalformedURLException e) {
			AdLog.d(TAG, "see the error send =1=" + e.toString());
			mHandler.sendEmptyMessage(BootDownloadManager.MSG_THREAD_ERROR);
			e.printStackTrace();
		} catch (Exception e) {
			AdLog.d(TAG, "see the error send =2=" + e.toString());
			mHandler.sendEmptyMessage(BootDownloadManager.MSG_THREAD_ERROR);
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Type "V" gives ".../huan_ad_temp/ad_video", and any code other than I, A or V goes to
	 * ad_other.
	 */
	private String getDownloadDir() {
		AdLog.d("", "-----ad_file_getdir_BootDownloadRunnable_getDir()----");
		String dir = StorageUtils.getDownloadDir(mContext) + '/' + adInfo.getAdPid() + "_temp/";
		if (adInfo.getDownloadType().equals(TYPE_IMAGE)) {
			return dir + DIR_IMAGE;
		}
		if (adInfo.getDownloadType().equals(TYPE_AUDIO)) {
			return dir + DIR_SOUND;
		}
		if (adInfo.getDownloadType().equals(TYPE_VIDEO)) {
			return dir + DIR_VIDEO;
		}

		return dir + DIR_OTHER;
	}

	/**
	 * Creates the folder if needed and sets its mode to 755 before checking the name. A null dir
	 * leaves filePath unchanged.
	 */
	public void setSaveDir(String dir) {
		if (dir == null) {
			return;
		}
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}

		FileUtils.chmod("755", dir);
		String name = adInfo.getName();
		try {
			if (!isInsideDir(file, new File(file, name))) {
				throw new IllegalArgumentException("Invalid download file name: " + name);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		this.filePath = dir + '/' + name;
	}

	/**
	 * Canonical paths resolve ".." and links, so a name like "../x.jpg" falls outside and returns
	 * false. The added separator stops "/a/dir2" from counting as inside "/a/dir".
	 */
	private static boolean isInsideDir(File baseDir, File target) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.startsWith(prefix);
	}

}
