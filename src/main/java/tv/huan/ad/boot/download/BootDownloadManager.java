/*
 * Runs one batch of boot-ad downloads and, once every task in the batch has reported back,
 * publishes the result. addTask submits runnables to a pool of three threads and counts them in
 * taskCount. Each task posts MSG_THREAD_END or MSG_THREAD_ERROR to the static mHandler, which
 * counts finishes. When finishedCount reaches taskCount with no error, the temp folder is moved to
 * the final folder and pendingAd is written to the database, replacing all earlier records.
 * getInstance sets the context, setAdPid sets both paths and setAdConfig sets the data to save, so
 * these must run before the last task finishes.
 */
package tv.huan.ad.boot.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.huan.ad.provider.dao.AdDaoImpl;
import tv.huan.ad.model.AdEvent;
import tv.huan.ad.model.AdItem;
import tv.huan.ad.model.AdRecord;
import tv.huan.ad.model.AdResponse;
import tv.huan.ad.util.AdLog;
import tv.huan.ad.util.FileUtils;
import tv.huan.ad.util.StorageUtils;

public class BootDownloadManager {

	private static BootDownloadManager instance = null;

	public static final int MSG_THREAD_END = 111;

	public static final int MSG_THREAD_ERROR = 112;

	/**
	 * Replaced on every getInstance call and read by setAdPid and saveRecords.
	 */
	private static Context mContext;

	// 下载任务线程池，每次最多允许3个线程下载
	private static ExecutorService executorService = Executors.newFixedThreadPool(3);

	// 保存已完成的线程数量
	public static int finishedCount = 0;

	// 保存当前提交的线程数量
	public static int taskCount = 0;

	// 保存当前开屏广告配置数据
	private static AdResponse pendingAd;

	// 临时文件夹路径
	public static String tempFilePath = "";

	// 最终文件夹路径
	public static String finalFilePath = "";

	private static String TAG = "BootDownloadManager";

	private static boolean downloadError = false;

	public void setAdConfig(AdResponse conf) {
		BootDownloadManager.pendingAd = conf;
	}

	/**
	 * Builds one AdRecord per item, all sharing the response's placement id and the given cookie
	 * key. The file name is the text after the last '/' of src, so ".../x/b.jpg" gives "b.jpg".
	 * Returns false only for a null response or no items.
	 */
	private static boolean saveAds(AdResponse ad, String cookieKey) {
		if (ad != null) {
			List<AdItem> items = ad.getItems();
			if (items != null && items.size() > 0) {
				List<AdRecord> adInfos = new ArrayList<AdRecord>();
				for (int i = 0; i < items.size(); ++i) {
					AdRecord adInfo = new AdRecord();
					adInfo.setAdUrl(items.get(i).getSrc());
					adInfo.setPvm(items.get(i).getExposureUrl());
					adInfo.setPvtpm(joinEventValues(items.get(i).getEvents()));

					int p = items.get(i).getSrc().lastIndexOf('/');
					adInfo.setFileName(items.get(i).getSrc().substring(p + 1));
					adInfo.setTitle(items.get(i).getType());

					adInfo.setPlacementId(ad.getPlacementId());
					adInfo.setCookieKey(cookieKey);
					adInfos.add(adInfo);
				}
				return saveRecords(adInfos);
			}
		}
		return false;
	}

	/**
	 * Appends each event URL followed by ';', so events u1 and u2 give "u1;u2;". Null or empty
	 * lists give "".
	 */
	private static String joinEventValues(List<AdEvent> events) {
		String s = "";
		if (events != null && events.size() > 0) {
			for (int i = 0; i < events.size(); ++i) {
				s += events.get(i).getUrl() + ";";
			}
		}
		return s;
	}

	/**
	 * Clears the stored ads before saving, so the table holds only the latest batch.
	 */
	private static boolean saveRecords(List<AdRecord> adinfos) {
		if (adinfos != null) {
			AdDaoImpl.getInstance(mContext).clearAdInfos();
			AdDaoImpl.getInstance(mContext).saveAdInfos(adinfos);
			AdLog.d(TAG, "更新数据库数据 == ！" + TAG);
		}
		return true;
	}

	public void setAdPid(String adPid) {
		AdLog.d("", "-----ad_file_getdir_BootDownloadManager_setAD_Pid()----");
		// The temp path is the final path plus "_temp". BootDownloadRunnable writes under
		// "<download dir>/<pid>_temp", so the completion move finds its files only when this pid
		// matches BootDownloadInfo's "huan_ad".
		tempFilePath = StorageUtils.getDownloadDir(mContext) + '/' + adPid + "_temp";
		finalFilePath = StorageUtils.getDownloadDir(mContext) + '/' + adPid;
	}

	/**
	 * The context is replaced on every call, even when the instance already exists.
	 */
	public static BootDownloadManager getInstance(Context context) {
		mContext = context;
		if (instance == null) {
			instance = new BootDownloadManager();
		}
		return instance;
	}

	/**
	 * Null tasks are ignored. A count of zero means a new batch, so a leftover error flag is
	 * cleared. taskCount rises before submit, so the handler compares against a total that
	 * includes this task. For example, three adds give taskCount 3, and the third reply completes
	 * the batch.
	 */
	public void addTask(Runnable downloaTask, boolean needClear) {
		if (downloaTask != null) {
			if (needClear) {
				// 重置下载状态
				taskCount = 0;
				finishedCount = 0;
				downloadError = false;
			}
			if(taskCount==0){
				downloadError=false;
			}
			AdLog.d(TAG, "see the add task===" + downloaTask+"=="+taskCount+"="+finishedCount+"="+downloadError);
			taskCount++;
			AdLog.d(TAG, "see the add task===" + downloaTask);
			executorService.submit(downloaTask);
		}
	}

	/**
	 * A shut-down executor rejects new work, so a fresh pool of three replaces it. Counters and
	 * pending data are reset, so replies from tasks still running are counted against the next
	 * batch.
	 */
	public void shutdownNow() {
		// 终止所有任务
		executorService.shutdownNow();
		executorService = Executors.newFixedThreadPool(3);
		taskCount = 0;
		finishedCount = 0;
		pendingAd = null;
		downloadError = false;
	}

	/**
	 * Bound to the looper of the thread that first loads this class, so counting and completion
	 * run there.
	 */
	public static Handler mHandler = new Handler(Looper.myLooper()) {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case BootDownloadManager.MSG_THREAD_END:
				// The key comes from whichever task finishes last and is stored with every saved
				// record.
				String cookieKey = (String) message.obj;
				finishedCount++;
				AdLog.d(TAG, "see the receive ==thread_end_num==" + finishedCount + "=thread_size=" + taskCount+"=DownloadError="+downloadError);

				// Both counters return to zero here, so the next addTask starts a new batch.
				if (finishedCount == taskCount) {
					finishedCount = 0;
					taskCount = 0;
					if (!downloadError) {
						FileUtils.moveFile(tempFilePath, finalFilePath);
						AdLog.d(TAG, "开机广告物料下载完成!!!");
						saveAds(pendingAd, cookieKey);
					} else {
						AdLog.d(TAG, "开机广告物料未下载完成!!!");
					}
				}
				break;
			// A failure still counts as finished, so the batch can end. If the last reply is an
			// error, the flag is cleared here. If the last reply is an END, the flag stays set
			// until the next batch starts, and nothing is moved or saved.
			case BootDownloadManager.MSG_THREAD_ERROR:
				// 标记下载失败
				downloadError = true;
				finishedCount++;
				AdLog.d(TAG, "see the receive ==thread_end_num=error=" + finishedCount + "=thread_size=" + taskCount+"=DownloadError="+downloadError);
				if (finishedCount == taskCount) {
					downloadError = false;
					finishedCount = 0;
					taskCount = 0;
					AdLog.d(TAG, "开机广告物料需要重新下载!!!");
				}
				break;
			}
			super.handleMessage(message);
		}
	};

}
