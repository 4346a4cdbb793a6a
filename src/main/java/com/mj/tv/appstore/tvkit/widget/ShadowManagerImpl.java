/*
 * Renders mirrored reflection images for MovieView and ShadowView pairs on a background thread and
 * caches them as PNG files in a "shadows" folder under the app cache directory. updateShadow
 * queues a task. The worker thread started in the constructor takes each task, counts the attempt
 * and calls saveShadow, which has ShadowUtil draw the file if it is missing. saveShadow then posts
 * MSG_SHOW so the Handler passes the path to the MovieView's loadShadowImage. When a view has no
 * size yet, the task goes back into the queue through the Handler after a delay. quit sets the
 * quitting flag and interrupts the worker so that run returns.
 */
package com.mj.tv.appstore.tvkit.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.mj.tv.appstore.tvkit.KitApplication;
import com.mj.tv.appstore.tvkit.net.Logger;
import com.mj.tv.appstore.tvkit.net.UriBuilder;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@SuppressLint("HandlerLeak")
public class ShadowManagerImpl extends ShadowRenderer implements
		Runnable{
	/**
	 * Checked only for MSG_RETRY messages, against mCount, which run raises each time a task is
	 * taken.
	 */
	private static final int MAX_RETRY_COUNT = 30;
	private final int MSG_SHOW = 2;
	private final int MSG_ENQUEUE = 3;
	private final int MSG_RETRY = 4;
	String TAG = "ShadowManagerImpl";
	private File mFile;
	/**
	 * Written by quit on the caller's thread and read by the worker after an interrupt, so it is
	 * volatile.
	 */
	private volatile boolean quitting;
	private Thread workerThread;
	private ImageLoader imageOptions;
	private final BlockingQueue<ShadowTask> taskQueue;

	/**
	 * Created with no Looper, so it runs on the Looper of the thread that builds this object;
	 * MSG_SHOW calls loadShadowImage there rather than on the worker.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SHOW:
				if(msg.obj != null){
					ShadowTask shadowTask = (ShadowTask) msg.obj;
					shadowTask.movieView.loadShadowImage(shadowTask.filePath);
				}
				break;
			case MSG_ENQUEUE:
				if(msg.obj != null){
					ShadowTask shadowTask = (ShadowTask) msg.obj;
					taskQueue.add(shadowTask);
				}
				break;
			case MSG_RETRY:
				if(msg.obj != null){
					ShadowTask shadowTask = (ShadowTask) msg.obj;
					// mCount is raised before every attempt, so a task that has been tried 30
					// times is dropped here instead of being queued again.
					if(shadowTask.mCount < MAX_RETRY_COUNT){
						taskQueue.add(shadowTask);
					}
				}
				break;
			default:
				break;
			}
		}

	};
	public ShadowManagerImpl(Context context) {
		super(context);
		quitting = false;
		workerThread = new Thread(this);
		if(KitApplication.getInstance() != null)
			imageOptions = KitApplication.getInstance().getImageLoader();
		taskQueue = new LinkedBlockingQueue<ShadowManagerImpl.ShadowTask>();
		// Keeps mFile non-null if looking up the cache directory throws.
		mFile = new File("");
		
		try{
			File cacheDir = getContext().getCacheDir();
			mFile = new File(cacheDir.toString() + File.separator + "shadows");
			if(!mFile.exists()){
				mFile.mkdirs();
			}
		}catch(Exception ex){}
		
		// Started last, after taskQueue is assigned, because run reads the queue at once.
		workerThread.start();
	}

	public void quit() {
		try {
			quitting = true;
			workerThread.interrupt();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d(TAG, "quit");
	}
	@Override
	public void registerView(MovieView view){
		// Deletes any cached reflection named after the view id; saveShadow reuses an existing
		// file instead of drawing it again.
		File df = new File(mFile, view.getId() + ".png");
		if(df.exists()){
			df.delete();
			Logger.i(TAG, "-->del file-->" + df.toString());
		}
	}
	@Override
	public  synchronized void run() {
		while (true) {
        	ShadowTask item;
        	try {
				item = taskQueue.take();
				if (item == null) {
					continue;
				}
            } catch (InterruptedException ex) {
                // An interrupt without quitting set is ignored, and the loop waits for the next
                // task.
                if (quitting) {
                    return;
                }
                continue;
            }
			item.mCount++;
        	saveShadow(item);
			
		}
	}
	private synchronized void saveShadow(ShadowTask obj){
		if(obj != null){
			File dir = new File(mFile.toString());
			if(!dir.exists()){
				dir.mkdirs();
			}
			String fname = obj.movieView.getShadowFileName();
			File df = new File(dir, fname);
			Log.i("MovieView", df.toString());
			// Evicts this file URI from the image loader's memory cache so that a redrawn file at
			// the same path is decoded again, not served from an old bitmap.
			MemoryCacheUtils.removeFromCache(UriBuilder.fileUri(df.toString()), imageOptions.getMemoryCache());
			if(!df.exists()){
				
				int moviewWidth = obj.movieView.getWidth();
				int moviewHeight = obj.movieView.getHeight();
				int shadowWidth = obj.shadowView.getWidth();
				int shadowHeight = obj.shadowView.getHeight();
				Drawable mDrawable = obj.movieView.getDrawable();
				// Drawing needs both views laid out with non-zero size and a drawable on the movie
				// view.
				if(moviewWidth > 0 && moviewHeight > 0 && shadowWidth > 0 && shadowHeight > 0 && mDrawable != null){
					View parentView = (View)obj.movieView.getParent();
					if(parentView == null){
						ShadowUtil.createShadowFile(obj.movieView.getDrawingCache(), obj.movieView, 
							obj.shadowView, df);
					}else if (ViewGroup.class.isInstance(parentView)){
						ViewGroup vg = (ViewGroup) parentView;
						// With more than two children, the whole parent group is drawn as the
						// source, not the movie view's drawing cache.
						if(vg.getChildCount() > 2){
							ShadowUtil.createShadowFileFromGroup(vg, null, obj.movieView, 
									obj.shadowView, df);
						}else{
							ShadowUtil.createShadowFile(obj.movieView.getDrawingCache(), obj.movieView, 
									obj.shadowView, df);
						}
					}
				}else{
					// A null drawable drops the task silently; views not laid out yet are requeued
					// below.
					if(mDrawable == null){
						
					}else{
						//重入列队
						if(isShadowEnabled()){
							// With shadows enabled, the task is requeued after 3 seconds with no
							// limit on attempts; otherwise MSG_RETRY requeues it after 2 seconds
							// until MAX_RETRY_COUNT.
							Message msg = mHandler.obtainMessage();
							msg.what = MSG_ENQUEUE;
							msg.obj = obj;
							mHandler.sendMessageDelayed(msg, 3000);
						}else {
							Message msg = mHandler.obtainMessage();
							msg.what = MSG_RETRY;
							msg.obj = obj;
							mHandler.sendMessageDelayed(msg, 2000);
						}
					}
					// Returns before MSG_SHOW because no file was written.
					return;
				}
			}
			// Reached when the file already existed or a draw was attempted; the Handler reads
			// filePath from the task.
			obj.filePath = df.toString();
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_SHOW;
			msg.obj = obj;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void updateShadow(MovieView mMovieView, ShadowView mShadowView) {
		ShadowTask task = new ShadowTask();
		task.movieView = mMovieView;
		task.shadowView = mShadowView;
		// Called on any thread; the blocking queue wakes the worker waiting in take.
		taskQueue.add(task);
	}
	
	
	/**
	 * Mutable holder that goes from the queue to the worker to the Handler; filePath is set just
	 * before MSG_SHOW.
	 */
	public static final class ShadowTask{
		public MovieView movieView;
		public ShadowView shadowView;
		public String filePath;
		public int mCount = 0;
		
	}

}
