package com.db.android.api.cache;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.db.android.api.model.CacheEntry;
import com.db.android.api.util.AppSettings;
import com.db.android.api.util.AppUtils;

import java.util.List;

/**
 * Dispatches cache entries on a background "DBMonitor" thread
 */
public class CacheMonitor {
  private static long nextDispatchTime = 0;
  private static HandlerThread handlerThread = null;
  private static Handler handler = null;

  /**
   * Start the execution of cache task on CacheMonitor thread
   * @param context Context
   * @param entry CacheEntry
   */
  private static void enqueue(Context context, CacheEntry entry) {
    // The class lock ensures only one DBMonitor thread and handler are ever created.
    synchronized (CacheMonitor.class) {
      if (handlerThread == null){
        handlerThread = new HandlerThread("DBMonitor");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
      }
    }

    // Cache current entry
    handler.post(new EntrySendTask(context, entry));
  }

  /**
   * Try to dispatch pending url requests
   */
  public synchronized static void dispatchPending(Context context) {
    // Synchronized, so two callers cannot both pass the time check and dispatch the same entries
    // twice.
    long currentTime = AppUtils.currentTimeSeconds();
    String interval = AppSettings.getNetworkType(context);
    // A setting of "0" turns dispatching off.
    if (interval.equals("0")) {
      return;
    }

    // 0 means nothing has been dispatched yet; otherwise the call is skipped until the scheduled
    // time.
    if (nextDispatchTime != 0 && currentTime < nextDispatchTime) {
      return;
    }

    CacheManager cacheManager = CacheManager.getInstance(context);
    List<CacheEntry> pendingEntries = cacheManager.getAll();

    if(pendingEntries == null || pendingEntries.size() == 0) {
      return;
    }

    // Adjust the time to next dispatch
    long dispatchDuration = (pendingEntries.size()*10000);
    // Allows 10 seconds per entry before the next dispatch; e.g. 3 entries push the next dispatch
    // 30 seconds later.
    nextDispatchTime = currentTime + (dispatchDuration/1000);
    for (CacheEntry pendingEntry : pendingEntries) {
      enqueue(context, pendingEntry);
    }
  }

  /**
   * Add an entry to be monitored
   * @param context Context
   * @param cacheId Unique cache id for accessing cached url
   */
  public static void addEntry(Context context, String cacheId) {
    // The entry carries only the cacheId given here.
    CacheEntry entry = new CacheEntry(cacheId);
    enqueue(context, entry);
  }

  private static void ensureThread() {
    synchronized (CacheMonitor.class) {
      if (handlerThread == null){
        handlerThread = new HandlerThread("DBMonitor");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
      }
    }
  }
}
