/*
 * Wraps one FileUtils.copyFile call in a Runnable so a copy job can be queued on an executor such
 * as BootDownloadManager's pool. The constructor only stores the context, handler, ids and names,
 * and run passes all of them through unchanged.
 */
package tv.huan.ad.boot.download;

import android.content.Context;
import android.os.Handler;

import tv.huan.ad.util.FileUtils;

public class BootAdTaskRunnable implements Runnable{
	
	private Context mContext;
	
	private Handler mHandler;
	
	private String dirName;
	
	private String cookieKey;
	
	private String fileName;
	
	private String adPid;

	public BootAdTaskRunnable(Context context, Handler handler ,String adPid,String dirName,String fileName,String cookieKey) {
		this.mContext = context;
		this.mHandler = handler;
		this.adPid=adPid;
		this.dirName = dirName;
		this.cookieKey = cookieKey;
		this.fileName= fileName;
	}

	@Override
	public void run() {
		FileUtils.copyFile(mContext, adPid, dirName,fileName, mHandler, cookieKey);
	}

}
