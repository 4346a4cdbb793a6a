package com.db.android.api.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.db.android.api.model.CacheEntry;
import com.db.android.api.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores URL cache entries in a local database; entries expire after 7 hours
 *
 */
public class CacheManager {
  private static CacheManager instance;
  private static final String DB_NAME = "dbmonitor";
  private static final int DB_VERSION = 1;
  private static final String TABLE_NAME = "dbcaches";
  /**
   * An entry that has been used this many times counts as due for refresh.
   */
  private static final int MAX_TIMES = 10;

  // Expiry time for an entry in seconds
  // 7 hrs in seconds
  private static final int EXPIRY_SECONDS = 7 * 3600;
  // Maximum allowed entries
  private static final int MAX_ENTRIES = 120;

  private Context context;

  private CacheManager(Context context) {
    this.context = context;
  }

  /**
   * Only the application context is kept, so the singleton holds no shorter-lived context; the
   * class lock makes sure just one instance is created.
   */
  public static CacheManager getInstance(Context context) {
    synchronized (CacheManager.class) {
      if (instance == null) {
        instance = new CacheManager(context.getApplicationContext());
      }
      return instance;
    }
  }

  /**
   * Check if a cache entry should be removed, based on the number
   * of times it has been used and the time that has passed
   * @param entry CacheEntry
   * @return boolean
   */
  private boolean needsRefresh(CacheEntry entry) {
    // Due when used 10 or more times, or when older than 25200 seconds; e.g. created at 1000, it
    // expires at 26201.
    boolean refresh = false;

    // Used too many times, so it is due
    if (entry.getTimes() >= MAX_TIMES) {
      refresh = true;
    } else {
      long createTime = entry.getTimestampSeconds();
      long currentTime = AppUtils.currentTimeSeconds();
      return (currentTime - createTime) > EXPIRY_SECONDS;
    }
    return refresh;
  }

  /**
   * Get the size of the cache entries
   * @return Total number of entries
   */
  private int size() {
    // Returns 0 on any failure, and isFull then reports not full.
    int totalEntries = 0;
    try {
      final CacheDbHelper helper = new CacheDbHelper(this, context, DB_NAME, null, DB_VERSION);
      final SQLiteDatabase database = helper.getReadableDatabase();
      final Cursor cursor = database.rawQuery("select count(*) from "+ CacheManager.TABLE_NAME, null);
      cursor.moveToFirst();
      totalEntries = cursor.getInt(0);
      cursor.close();
      helper.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return totalEntries;
  }

  /**
   * Check if the max allowed entries have been reached
   * @return boolean true|false whether full or not
   */
  private boolean isFull() {
    int size = size();
    // Full at 120 rows or more.
    boolean status = (size >= MAX_ENTRIES);
    return status;
  }

  /**
   * Delete the given entry
   * @param entry CacheEntry
   */
  private void deleteEntry(CacheEntry entry) {
    final CacheDbHelper helper = new CacheDbHelper(this, context, DB_NAME, null, DB_VERSION);
    final SQLiteDatabase database = helper.getWritableDatabase();
    // A row must match both cacheId and url; cacheId is turned into a string for the bind
    // argument.
    database.delete(TABLE_NAME, "cacheId = ? AND url = ?", new String[]{ entry.getCacheId()+"", entry.getUrl() });
    helper.close();
  }

  /**
   * Update a cache entry, incrementing the number of times it has been used
   * @param entry CacheEntry
   */
  private void updateEntry(CacheEntry entry) {
    final CacheDbHelper helper = new CacheDbHelper(this, context, DB_NAME, null, DB_VERSION);
    final SQLiteDatabase database = helper.getWritableDatabase();
    // The count goes up before the write, so the stored row includes this use.
    entry.setTimes(entry.getTimes() + 1);
    database.update(TABLE_NAME, entry.toContentValues(), "cacheId = ? AND url = ?", new String[] { entry.getCacheId()+"", entry.getUrl()});
    helper.close();
  }

  private boolean exists(CacheEntry entry) {
    final CacheDbHelper helper = new CacheDbHelper(this, context, DB_NAME, null, DB_VERSION);
    final SQLiteDatabase database = helper.getReadableDatabase();
    final Cursor cursor = database.rawQuery("SELECT * FROM "+ CacheManager.TABLE_NAME+" WHERE cacheId = ? and url = ?", new String[] { entry.getCacheId()+"", entry.getUrl() });
    final boolean exists = cursor.moveToNext();
    cursor.close();
    helper.close();
    return exists;
  }

  /**
   * When full, deletes the single row with the oldest timestamp, then inserts. The stored count is
   * one higher than the entry's, so an entry with 0 uses is stored with 1. Errors are printed and
   * the insert is skipped.
   */
  private void insertWithEviction(CacheEntry entry) {
    try {
      if (isFull()) {
        final CacheDbHelper helper = new CacheDbHelper(this, context, DB_NAME, null, DB_VERSION);
        final SQLiteDatabase db = helper.getReadableDatabase();
        // Get the eldest
        final Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_NAME+" ORDER BY timestamp ASC LIMIT 1", null);
        if (cursor.moveToNext()) {
          db.execSQL("DELETE FROM "+ CacheManager.TABLE_NAME +" WHERE cacheId = ? AND url = ?", new String[] { cursor.getString(cursor.getColumnIndex("cacheId")) + "", cursor.getString(cursor.getColumnIndex("url")) });
        }
        cursor.close();
        helper.close();
      }
      final CacheDbHelper helper = new CacheDbHelper(this, context, DB_NAME, null, DB_VERSION);
      final SQLiteDatabase database = helper.getWritableDatabase();
      entry.setTimes(entry.getTimes() + 1);
      database.insert(CacheManager.TABLE_NAME, null, entry.toContentValues());
      helper.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static boolean isExpired(CacheEntry entry) {
    final long createTime = entry.getTimestampSeconds();
    final long currentTime = AppUtils.currentTimeSeconds();
    final boolean isExpired = (currentTime - createTime) > EXPIRY_SECONDS;
    return isExpired;
  }


  /**
   * Try to delete any oldest entry if the max number
   * of entries has been reached
   */
  private void evictOldest() {
    final CacheDbHelper helper = new CacheDbHelper(this, context, DB_NAME, null, DB_VERSION);
    final SQLiteDatabase db = helper.getReadableDatabase();
    // Get the eldest
    final Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_NAME+" ORDER BY timestamp ASC LIMIT 1", null);
    if (cursor.moveToNext()) {
      db.execSQL("DELETE FROM "+ CacheManager.TABLE_NAME +" WHERE cacheId = ? AND url = ?", new String[] { cursor.getString(cursor.getColumnIndex("cacheId")) + "", cursor.getString(cursor.getColumnIndex("url")) });
    }
    cursor.close();
    helper.close();
  }

  /**
   * Synchronized, so the read-then-write steps of one save do not overlap with another save.
   * needsRefresh reads the fields of the passed entry, not the stored row. With forceRefresh an
   * existing row is only deleted and nothing is inserted. Exceptions are ignored.
   */
  public final synchronized void save(CacheEntry entry, boolean forceRefresh) {
    try {
      if (!forceRefresh) {
        if (!exists(entry)) {
          insertWithEviction(entry);
        } else {
          if (needsRefresh(entry)) {
            // Used up or expired, so drop it
            deleteEntry(entry);
          } else {
            updateEntry(entry);
          }
        }
      } else if (exists(entry)) {
        // Remove old entry
        deleteEntry(entry);
      }
    } catch (Exception e) {

    }
  }
  
  /**
   * Returns null on any failure and an empty list when there are no rows, so callers must check
   * for both.
   */
  public final List<CacheEntry> getAll() {
	  List<CacheEntry> entries = new ArrayList<CacheEntry>();
	  
	  try {
		  final CacheDbHelper helper = new CacheDbHelper(this, context, DB_NAME, null, DB_VERSION);
		  
		  final SQLiteDatabase database = helper.getReadableDatabase();
		  final Cursor cursor = database.query(CacheManager.TABLE_NAME, new String[]{ "cacheId", "url", "timestamp", "times"}, null, null, null, null, null);
		  
		  if(cursor.getCount() > 0){
			  while(cursor.moveToNext()){
				  final CacheEntry entry = new CacheEntry();
				  entry.setCacheId(cursor.getString(cursor.getColumnIndex("cacheId")));
				  entry.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				  entry.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
				  // The count is read as a short.
				  entry.setTimes(cursor.getShort(cursor.getColumnIndex("times")));
				  
				  entries.add(entry);
			  }
		  }

		  cursor.close();
		  helper.close();
    } catch (Exception e) {
        return null;
    }
	  
	  return entries;
  }

}
