/*
 * Opens the SQLite database that holds URL cache rows in the dbcaches table, creating the table on
 * first open.
 */
package com.db.android.api.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A SQLite database for URL cache entries
 *
 */
final class CacheDbHelper extends SQLiteOpenHelper {
  private static String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS dbcaches (cacheId VARCHAR PRIMARY KEY, url VARCHAR, timestamp LONG, times INTEGER)";
  private static String DROP_TABLE_SQL = "DROP TABLE IF EXISTS dbcaches";
  private CacheManager cacheManager;

  public CacheDbHelper(CacheManager cacheManager, Context context, String databaseName, SQLiteDatabase.CursorFactory cursorFactory, int version) {
    // The cursor factory and version arguments are ignored: the helper always opens with the
    // default factory at schema version 1.
    super(context, databaseName, null, 1);
  }

  @Override
  public final void onCreate(SQLiteDatabase database) {
    database.execSQL(CREATE_TABLE_SQL);
  }

  @Override
  public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    // Upgrades discard every cached row before recreating the table.
    database.execSQL(DROP_TABLE_SQL);
    database.execSQL(CREATE_TABLE_SQL);
  }
}
